// Stand-in for Google sign-in and Play Games (sign-in service, not available here): a Play Games player.
package com.google.android.gms.games;

public class Player {
    private final String playerId;

    public Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
