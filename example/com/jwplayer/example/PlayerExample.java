/*
 * Runs under Robolectric: a proxy helper turns each interface the SDK needs from its caller into a
 * printer. The IMA DAI controller is built from those proxies and asked for a stream, and a cast
 * provider is built over a WebView and the shared cast context. The provider then gets one media
 * item, a play and a volume change. Queued main-looper work is drained before the receiver's
 * status and the provider's own readings are printed side by side.
 */
package com.jwplayer.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jwplayer.ads.ima.ImaDaiAdController;
import com.jwplayer.ads.ima.ImaDaiControllerFactory;
import com.jwplayer.api.serialization.json.PlaylistItemJsonHelper;
import com.jwplayer.cast.CastPluginJsExecutor;
import com.jwplayer.cast.CastTrackConverter;
import com.jwplayer.cast.JsEvaluator;
import com.jwplayer.cast.NativeCastProvider;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.player.PlaybackController;
import com.jwplayer.player.providers.ActiveProviderTracker;
import com.longtailvideo.jwplayer.ads.AdsEventHandler;
import com.longtailvideo.jwplayer.core.CastPlayWhenReadyHelper;
import com.longtailvideo.jwplayer.core.WebPlayer;
import com.longtailvideo.jwplayer.core.captions.CaptionsWebTrigger;
import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Builds the server-side ad controller and the cast bridge as the SDK's caller does, against the
 * stand-ins, with the caller's interfaces printing what reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {
    /**
     * The cast is unchecked because Proxy.newProxyInstance returns Object, but the proxy
     * implements exactly the requested interface, so it always holds.
     */
    @SuppressWarnings("unchecked")
    private static <T> T printing(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println(type.getSimpleName() + "." + method.getName() + " " + Arrays.toString(args));
            // A proxy may not return null for a primitive return type, so long methods such as
            // PlaybackController.getContentPosition answer 0; all other methods get null.
            return method.getReturnType() == long.class ? 0L : null;
        });
    }

    @Test
    public void run() {
        // setup() takes the Activity through create, start and resume, so the lifecycle dispatcher
        // built next registers after this resume and never sees it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImaDaiAdController adController = ImaDaiControllerFactory.create(activity, new LifecycleEventDispatcher(activity),
                printing(WebPlayer.class), printing(PlaybackController.class), new EventDispatcher<>(),
                new EventDispatcher<>(), new EventDispatcher<>(), new FrameLayout(activity),
                printing(ActiveProviderTracker.class), null, null, printing(AdsEventHandler.class));
        adController.requestStream(new StreamRequest() {
        }, "https://cdn.example.com/fallback.m3u8", event -> System.out.println("Fallback URL: " + event.getFallbackUrl()));

        WebView webView = new WebView(activity);
        CastContext castContext = CastContext.getSharedInstance(activity);
        NativeCastProvider castProvider = new NativeCastProvider(castContext,
                new CastPluginJsExecutor(new JsEvaluator(webView)), new Handler(Looper.getMainLooper()),
                new PlaylistItemJsonHelper(), new CastTrackConverter(), new EventDispatcher<>(), new EventDispatcher<>(),
                new EventDispatcher<>(), new EventDispatcher<>(), new EventDispatcher<>(),
                printing(CaptionsWebTrigger.class), webView, new CastPlayWhenReadyHelper());
        RemoteMediaClient receiver = castContext.getSessionManager().connect().getRemoteMediaClient();
        // The item uses the keys PlaylistItemJsonHelper.parseJson reads; its one track has no
        // kind, which that parser counts as captions, and CastTrackConverter would give it text
        // track id 1.
        castProvider.setCastMediaItem("{\"file\":\"https://cdn.example.com/movie.m3u8\",\"title\":\"Movie\","
                + "\"tracks\":[{\"file\":\"https://cdn.example.com/en.vtt\",\"label\":\"English\"}]}", 0, 12, false);
        castProvider.play();
        castProvider.volume(40);
        // Runs the tasks queued on the main looper, including scripts that JsEvaluator posts, so
        // work queued by the calls above has run before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        MediaStatus status = receiver.getMediaStatus();
        // Any player state other than playing prints as paused, the same split
        // CastTimeTracker.onStatusUpdated makes for a present status.
        System.out.println("Receiver: " + receiver.getMediaInfo().getContentId() + " ("
                + receiver.getMediaInfo().getContentType() + "), "
                + (status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ? "playing" : "paused")
                + ", volume " + status.getStreamVolume());
        System.out.println("Bridge: position " + castProvider.getPosition() + " ms, volume " + castProvider.getVolume()
                + ", muted " + castProvider.isMuted() + ", items " + castProvider.getItems());
    }
}
