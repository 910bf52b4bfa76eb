/*
 * Converts a whole GameSession to and from JSON with Gson, validating every load, and serializes
 * only the public view for outside display.
 */
package dev.talnonia.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class SessionCodec {
    public static final Gson JSON = new GsonBuilder().create();
    private SessionCodec() {}
    public static String save(GameSession session) { return JSON.toJson(session); }
    /**
     * Gson yields null for empty input, which is reported as a missing session rather than
     * returned.
     */
    public static GameSession load(String json) { GameSession session = JSON.fromJson(json, GameSession.class); if (session == null) throw new IllegalArgumentException("Missing saved session"); session.validateLoaded(); return session; }
    /**
     * The public view carries the target only once it is revealed.
     */
    public static String publicJson(GameSession session) { return JSON.toJson(session.publicView()); }
}
