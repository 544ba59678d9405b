/*
 * Stand-in for the VJPlayer engine's callback: it is told the address to play.
 */
package com.nagasoft.player;

public interface UrlChanged {
    void onUrlChanged(String url);
}
