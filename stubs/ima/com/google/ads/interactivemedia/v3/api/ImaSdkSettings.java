/*
 * Stand-in for the IMA DAI SDK, an ad service that is not served here: see README.md.
 */
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
  private String language;
  private String playerType;

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setPlayerType(String playerType) {
    this.playerType = playerType;
  }
}
