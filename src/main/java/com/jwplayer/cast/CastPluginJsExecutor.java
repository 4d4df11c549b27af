/*
 * Pushes player states to the web player's casting plugin as script calls.
 */
package com.jwplayer.cast;

import com.jwplayer.pub.api.PlayerState;

import java.util.Locale;

/**
 * Calls the web player's casting plugin.
 */
public class CastPluginJsExecutor {
    final JsEvaluator jsEvaluator;

    public CastPluginJsExecutor(JsEvaluator jsEvaluator) {
        this.jsEvaluator = jsEvaluator;
    }

    public void updatePlayerState(PlayerState state) {
        // The name is lowercased with a fixed locale, so PLAYING gives
        // updatePlayerState('playing'), which is posted to the UI thread with errors caught.
        String script = "updatePlayerState('" + state.name().toLowerCase(Locale.US) + "');";
        jsEvaluator.evaluateJs("playerInstance.plugins.casting.".concat(script), true, true);
    }
}
