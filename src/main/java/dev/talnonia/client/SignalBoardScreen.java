/*
 * Runs the client panel for one signal board at a block position, holding the latest server
 * snapshot in v and replacing it through update(). method_25426 lays out a fixed 480×358 panel
 * scaled to fit the window and adds the buttons for the current phase. Every button, drag, scroll
 * or key ends in send(), which packs the position, board id, round token, action and needle value.
 * desired is the local needle target, animated eases toward it each frame, and reveal fades the
 * target in or out. method_25393 throttles ADJUST packets and closes the screen once the board
 * entity is gone or the player is too far.
 */
package dev.talnonia.client;

import dev.talnonia.blockentity.SignalBoardEntity;
import dev.talnonia.game.Action;
import dev.talnonia.game.BoardView;
import dev.talnonia.game.GameSession;
import dev.talnonia.game.Member;
import dev.talnonia.game.Phase;
import dev.talnonia.game.Rules;
import dev.talnonia.network.BoardNetwork;

import java.util.Objects;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_156;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class SignalBoardScreen extends class_437 {
    /**
     * Virtual panel size; every layout coordinate below is in this space and is mapped to the
     * window through scale, left and top.
     */
    private static final int W = 480;
    private static final int H = 358;

    private final class_2338 pos;
    private BoardView v;
    private float scale;
    private float left;
    private float top;

    private class_342 clueField;
    /**
     * animated is the drawn needle, chasing desired, the value the local player is steering toward
     * and sends with each action.
     */
    private double animated;
    private double desired;
    /**
     * Shutter opening from 0 (target hidden) to 1 (target shown), stepped in method_25394.
     */
    private float reveal;
    private boolean drag, help;
    /**
     * Timestamps from class_156.method_658, in milliseconds, as the 4500 and 4000 offsets and the
     * "4 seconds" text assume.
     */
    private long lastFrame, lastSend, feedbackUntil, endConfirmUntil;
    /**
     * True when desired changed locally but no ADJUST carrying it has gone out yet.
     */
    private boolean pending;
    private String feedback = "";

    public SignalBoardScreen(class_2338 pos, BoardView v) {
        super(class_2561.method_43470("Signal & Sense"));
        this.pos = pos;
        this.v = v;
        // Both needle values start at the server needle so the dial does not sweep on open.
        this.animated = v.needle();
        this.desired = v.needle();
        // Opens already revealed in phases whose target is public, so no fade plays on open.
        this.reveal = v.phase().targetIsPublic() ? 1f : 0f;
    }

    public class_2338 pos() { return pos; }
    public BoardView view() { return v; }
    private UUID self() { return field_22787.field_1724.method_5667(); }
    /**
     * Objects.equals keeps these false rather than throwing when the snapshot has no host or clue
     * giver.
     */
    private boolean host() { return Objects.equals(v.host(), self()); }
    private boolean clueGiver() { return Objects.equals(v.clueGiver(), self()); }

    public void update(BoardView next, String message) {
        // Rebuild only when the button set can change; needle-only snapshots just swap v and keep
        // the widgets.
        boolean rebuild = next.phase() != v.phase()
                || next.roundToken() != v.roundToken()
                || !next.members().equals(v.members())
                || !Objects.equals(next.host(), v.host())
                || next.winningScore() != v.winningScore();
        boolean round = next.roundToken() != v.roundToken();
        v = next;
        // Parsed as (!drag && !pending) || !canGuess: a guesser's unsent or dragging value is
        // kept, while anyone who can't guess always follows the server needle.
        if (!drag && !pending || !v.canGuess(self())) desired = v.needle();
        // A new round token drops drag state, the clue draft and any armed End game press.
        if (round) {
            reveal = 0f;
            drag = false;
            pending = false;
            // Nulling the field makes the rebuild start the clue box empty, since the draft is
            // read from it.
            clueField = null;
            endConfirmUntil = 0;
        }
        // A blank message leaves the previous feedback and its timer untouched.
        if (!message.isBlank()) {
            feedback = message;
            feedbackUntil = class_156.method_658() + 4500;
        }
        if (rebuild) method_25426();
    }

    @Override
    protected void method_25426() {
        // Fits the panel with a 6-pixel margin per side, capped at 1.4; e.g. an 854×480 window
        // gives min(1.754, 1.307) = 1.307, left ≈ 113.3 and top ≈ 6.0.
        scale = Math.min(1.4f, Math.min((field_22789 - 12f) / W, (field_22790 - 12f) / H));
        left = (field_22789 - W * scale) / 2f;
        top = (field_22790 - H * scale) / 2f;
        // The typed clue is saved before the field is dropped, so a rebuild during CLUE (say a
        // member joins) keeps the draft.
        String draft = clueField == null ? "" : clueField.method_1882();
        method_37067();
        clueField = null;
        button(410, 16, 24, "?", false, () -> { help = !help; method_25426(); });
        button(440, 16, 24, "×", false, this::method_25419);

        // Help mode shows only the two corner buttons and Got it, and skips all phase controls.
        if (help) {
            button(165, 300, 150, "Got it", true, () -> { help = false; method_25426(); });
            return;
        }

        boolean seated = v.member(self()) != null;
        if (v.phase() == Phase.WAITING) {
            button(26, 270, 132, seated ? "Switch team" : "Join the game", true,
                    () -> send(seated ? Action.SWITCH_TEAM : Action.JOIN));
            if (seated) button(170, 270, 132, "Leave seat", false, () -> send(Action.LEAVE));
            if (host()) {
                button(314, 270, 140, "Start game", true, () -> send(Action.START));
                button(314, 302, 140, "Goal: " + v.winningScore() + " points", false, () -> send(Action.GOAL));
                // Solo practice is offered only when exactly one member is seated and the local
                // player has permission level 2.
                if (v.members().size() == 1 && field_22787.field_1724.method_5687(2))
                    button(26, 302, 132, "Solo practice", false, () -> send(Action.PRACTICE));
            }
        } else if (v.phase() == Phase.GAME_OVER) {
            if (host()) button(130, 278, 140, "Play again", true, () -> send(Action.RESET));
            button(282, 278, 100, "Close", false, this::method_25419);
        } else {
            // The clue box exists only for the clue giver during CLUE; other players get guess
            // controls or nothing.
            if (v.phase() == Phase.CLUE && clueGiver()) {
                clueField = new class_342(field_22793, 48, 257, 273, 20, class_2561.method_43470("Enter your clue"));
                clueField.method_1880(Rules.MAX_CLUE_LENGTH);
                clueField.method_1852(draft);
                clueField.method_1858(false);
                clueField.method_1868(0xFFEEDFBA);
                // The hint shows only while the box is empty, and the listener keeps it in step as
                // the text changes.
                clueField.method_1887(draft.isEmpty() ? "Enter a clue…" : "");
                clueField.method_1863(value -> clueField.method_1887(value.isEmpty() ? "Enter a clue…" : ""));
                method_37063(clueField);
                button(334, 254, 99, "Send clue", true, () -> send(Action.SUBMIT_CLUE));
            } else if (v.canGuess(self())) {
                // Each press moves the needle by 0.01, clamped by adjust and sent later by the
                // tick throttle.
                button(48, 254, 54, "−", false, () -> adjust(desired - 0.01));
                button(114, 254, 54, "+", false, () -> adjust(desired + 0.01));
                button(294, 254, 138, "Lock in guess", true, () -> send(Action.LOCK));
            } else if (v.phase() == Phase.ROUND_END && host()) {
                button(162, 254, 156, "Next spectrum →", true, () -> send(Action.NEXT));
            }
            // Two-press confirm: the first press arms a 4000 ms window and shows a warning; a
            // second press inside it sends RESET and disarms.
            if (host()) button(364, 320, 90, "End game", false, () -> {
                long now = class_156.method_658();
                if (now < endConfirmUntil) {
                    send(Action.RESET);
                    endConfirmUntil = 0;
                } else {
                    feedback = "Press End game again within 4 seconds to return to the lobby.";
                    feedbackUntil = endConfirmUntil = now + 4000;
                }
            });
            if (seated) button(26, 320, 90, "Leave seat", false, () -> send(Action.LEAVE));
        }
    }

    private void button(int x, int y, int width, String title, boolean accent, Runnable action) {
        method_37063(new BoardButton(x, y, width, title, accent, press -> action.run()));
    }

    /**
     * Fields are written in a fixed order that the receiver of BoardNetwork.ACTION has to read
     * back the same way; desired rides along with every action, not just ADJUST and LOCK.
     */
    private void send(Action action) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10797(v.boardId());
        buf.writeLong(v.roundToken());
        buf.method_10804(action.ordinal());
        buf.writeDouble(desired);
        // Clue text goes only with SUBMIT_CLUE and only if the box exists, with 160 passed as the
        // limit; otherwise an empty string.
        buf.method_10788(action == Action.SUBMIT_CLUE && clueField != null ? clueField.method_1882() : "", 160);
        ClientPlayNetworking.send(BoardNetwork.ACTION, buf);
    }

    /**
     * Clamps to 0..1 and only marks the value pending; method_25393 sends it.
     */
    private void adjust(double value) {
        desired = class_3532.method_15350(value, 0, 1);
        pending = true;
    }

    @Override
    public void method_25393() {
        if (clueField != null) clueField.method_1865();
        // At most one ADJUST per 110 ms, always carrying the newest desired, so fast scrolling or
        // key repeats collapse into few packets.
        if (pending && v.canGuess(self()) && class_156.method_658() - lastSend >= 110) {
            send(Action.ADJUST);
            lastSend = class_156.method_658();
            pending = false;
        }
        // Closes when there is no world or player, the block at pos is no longer a
        // SignalBoardEntity, or method_5649 to the block centre exceeds 64.
        if (field_22787.field_1687 == null || field_22787.field_1724 == null
                || !(field_22787.field_1687.method_8321(pos) instanceof SignalBoardEntity)
                || field_22787.field_1724.method_5649(pos.method_10263() + .5, pos.method_10264() + .5,
                pos.method_10260() + .5) > 64)
            method_25419();
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25419() {
        // CLOSE is sent only when method_1562 is non-null, before the superclass close runs.
        if (field_22787.method_1562() != null) send(Action.CLOSE);
        super.method_25419();
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        long now = class_156.method_658();
        // Frame time is capped at 0.1 s, so the first frame (lastFrame 0) or a stall can't make
        // the needle jump.
        float dt = Math.min(.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        // Frame-rate independent easing: at 60 fps dt ≈ 0.0167, so 1 − e^(−0.267) ≈ 0.23 of the
        // gap closes per frame.
        animated += (desired - animated) * (1 - Math.exp(-16 * dt));
        float target = v.phase().targetIsPublic() ? 1f : 0f;
        // Moves reveal toward 0 or 1 at 1.3 per second, about 0.77 s for a full fade, and stops
        // once it reaches the target.
        reveal = class_3532.method_15363(reveal + Math.signum(target - reveal) * dt * 1.3f, 0, 1);

        // The backdrop is drawn before the transform so it covers the whole window.
        g.method_25294(0, 0, field_22789, field_22790, 0xA0101313);
        g.method_51448().method_22903();
        // Translate then scale, so everything until the pop below is drawn in panel coordinates.
        g.method_51448().method_46416(left, top, 0);
        g.method_51448().method_22905(scale, scale, 1);
        g.method_25294(4, 5, W + 4, H + 5, 0x70000000);
        g.method_25294(0, 0, W, H, 0xFFA68453);
        g.method_25294(2, 2, W - 2, H - 2, 0xFF30251F);
        for (int y = 4; y < H - 3; y += 6) g.method_25294(3, y, W - 3, y + 1, 0x123F2419);
        g.method_25294(13, 13, W - 13, H - 13, 0xFF272624);
        g.method_25294(16, 48, W - 16, 49, 0xFF6E5A41);
        label(g, "SIGNAL & SENSE", 26, 23, 0xFFF0DCAD);
        label(g, "A GAME OF SHARED INTUITION", 170, 25, 0xFFB6A38C);
        if (help) renderHelp(g);
        else {
            scoreboard(g);
            if (v.phase() == Phase.WAITING) renderLobby(g);
            else if (v.phase() == Phase.GAME_OVER) renderVictory(g, now);
            else renderRound(g, now);
            // Status priority: fresh timed feedback, then the clue giver's private hint, then the
            // server notice.
            String status = now < feedbackUntil ? feedback
                    : v.phase() == Phase.CLUE && clueGiver()
                    ? "Only you can see the target. Give a clue that belongs at that point." : v.notice();
            if (v.phase() == Phase.WAITING) wrapped(g, status, 27, 237, 423, 0xFFCFC0A7);
            else wrapped(g, status, 36, 291, 408, now < feedbackUntil ? 0xFFEFB98E : 0xFFBFB5A3);
        }
        // Mouse coordinates are converted to panel space so widgets hover-test in the same space
        // they are drawn in.
        super.method_25394(g, (int) ((mouseX - left) / scale), (int) ((mouseY - top) / scale), delta);
        g.method_51448().method_22909();
    }

    private void scoreboard(class_332 g) {
        score(g, 26, 58, "A", v.scoreA(), 0xFF89BBC4, v.activeTeam() == 0);
        score(g, 332, 58, "B", v.scoreB(), 0xFFDD9A73, v.activeTeam() == 1);
        center(g, v.phase() == Phase.WAITING ? "THE TABLE IS OPEN"
                : "ROUND " + v.round() + " / " + v.phase().name().replace('_', ' '), 240, 58, 0xFFCBB991);
        center(g, "FIRST TO " + v.winningScore() + (v.practice() ? " • PRACTICE" : " POINTS"), 240, 72, 0xFF938A78);
    }

    private void score(class_332 g, int x, int y, String team, int score, int color, boolean active) {
        g.method_25294(x, y - 3, x + 122, y + 25, 0xFF393932);
        // The active team's bar spans the full 122-pixel card, others get a 3-pixel edge; in
        // WAITING no card is highlighted.
        g.method_25294(x, y - 3, x + (active && v.phase() != Phase.WAITING ? 122 : 3), y - 1, color);
        label(g, "TEAM " + team, x + 9, y + 5, color);
        label(g, Integer.toString(score), x + 99, y + 5, 0xFFF6E6BF);
    }

    private void renderLobby(class_332 g) {
        center(g, "One clue. A hundred ways to read it.", 240, 99, 0xFFECDFC2);
        for (int team = 0; team < 2; team++) {
            int x = team == 0 ? 26 : 246;
            g.method_25294(x, 120, x + 208, 225, 0xFF32312C);
            label(g, "TEAM " + GameSession.letter(team), x + 10, 130, team == 0 ? 0xFF89BBC4 : 0xFFDD9A73);
            // Per-team row counter that stacks names 9 pixels apart; zero rows triggers the
            // placeholder.
            int row = 0;
            for (Member member : v.members()) {
                if (member.team() == team) {
                    label(g, member.name() + (member.id().equals(v.host()) ? " • HOST" : ""),
                            x + 10, 146 + row++ * 9, 0xFFDFD7C4);
                }
            }
            if (row == 0) label(g, "An open seat for a good guess.", x + 10, 151, 0xFF938A78);
        }
    }

    private void renderRound(class_332 g, long now) {
        spectrumLabel(g, v.prompt().left(), false);
        spectrumLabel(g, v.prompt().right(), true);
        boolean privateTarget = v.phase() == Phase.CLUE && clueGiver();
        // Dial hub at (240, 223) with radius 109, the same hub the drag and press hit tests use.
        DialPainter.draw(g, 240, 223, 109, animated, v.visibleTarget(), reveal, privateTarget,
                v.points(), now);

        if (privateTarget) {
            center(g, "YOU ARE THE CLUE GIVER", 240, 237, 0xFFE8B573);
            g.method_25294(44, 252, 326, 279, 0xFF9B8157);
            g.method_25294(45, 253, 325, 278, 0xFF343934);
        } else if (v.phase() == Phase.CLUE) {
            center(g, "The target is secret. Listen for the clue.", 240, 237, 0xFFBFB5A3);
        } else if (v.phase() == Phase.ROUND_END) {
            centeredLines(g, "+" + v.points() + " POINTS  •  “" + v.clue() + "”",
                    240, 231, 0xFFF2CF8C);
        } else {
            centeredLines(g, "“" + v.clue() + "”", 240, 231, 0xFFF2DFBA);
        }

        // The scoring legend appears for the clue giver or once the shutter is more than 95% open.
        if (privateTarget || reveal > .95f) {
            label(g, "4 center", 365, 170, 0xFFDBA487);
            label(g, "3 middle", 365, 184, 0xFFDCAF65);
            label(g, "2 outer", 365, 198, 0xFF8FAE9D);
            if (v.phase() == Phase.ROUND_END && v.points() > 0) {
                // Marks the legend row for the points won: 4 → centre row, 3 → middle, anything
                // else → outer.
                int y = v.points() == 4 ? 170 : v.points() == 3 ? 184 : 198;
                label(g, "›", 356, y, 0xFFFFE6A3);
            }
        }
        if (v.canGuess(self())) {
            center(g, "Drag the dial", 231, 255, 0xFFBFB5A3);
            center(g, "or use ← / →", 231, 267, 0xFF938A78);
        } else {
            if (v.phase() == Phase.LOCKED || v.phase() == Phase.REVEAL) {
                center(g, "A moment of truth…", 240, 266, 0xFFCBB991);
            } else if (v.phase() == Phase.ROUND_END && !host()) {
                center(g, "Waiting for the host to deal again.", 240, 268, 0xFFBFB5A3);
            }
        }
    }

    private void renderVictory(class_332 g, long now) {
        center(g, "A FINE PIECE OF INTUITION", 240, 112, 0xFFC3AC7D);
        g.method_51448().method_22903();
        g.method_51448().method_46416(240, 145, 0);
        g.method_51448().method_22905(2, 2, 1);
        // The winner shown is whichever team is active in the GAME_OVER snapshot.
        center(g, "TEAM " + GameSession.letter(v.activeTeam()) + " WINS!", 0, 0, 0xFFF6DFAA);
        g.method_51448().method_22909();
        center(g, "FINAL SCORE", 240, 189, 0xFFA99C83);
        center(g, v.scoreA() + "  —  " + v.scoreB(), 240, 210, 0xFFF4E3BD);
        center(g, "Good clues. Bold guesses. One more game?", 240, 244, 0xFFCFC0A7);
        for (int i = 0; i < 16; i++) {
            int x = 54 + i * 24;
            // Falling dots: each y cycles through 114..245 every 132 × 35 ms, offset 19 steps per
            // dot so they don't move together.
            int y = 114 + (int) ((now / 35 + i * 19) % 132);
            g.method_25294(x, y, x + 2, y + 3, i % 2 == 0 ? 0xFFD0B274 : 0xFF89BBC4);
        }
    }

    private void renderHelp(class_332 g) {
        center(g, "HOW TO READ A MIND (ALMOST)", 240, 72, 0xFFEED6A3);
        String[] lines = {
                "1. Join a team. The host starts the game.",
                "2. The clue giver privately sees a target on the dial.",
                "3. Give a clue that belongs at that point on the spectrum.",
                "4. The guessing team drags the needle and locks it in.",
                "5. The shutter opens: center 4, middle 3, outer 2 points.",
                "6. Teams take turns. First to the chosen goal wins."
        };
        for (int i = 0; i < lines.length; i++) label(g, lines[i], 38, 103 + i * 24, 0xFFDFD5BD);
        wrapped(g, "With one player per team, the other team guesses your clue; points still go to your team. "
                        + "Shift-use either side of the physical board to nudge its needle. The clue giver rotates each turn.",
                38, 254, 404, 0xFFAD9F87);
    }

    private void label(class_332 g, String text, int x, int y, int color) {
        g.method_51433(field_22793, text, x, y, color, false);
    }

    private void center(class_332 g, String text, int x, int y, int color) {
        // Text is cut to W − 56 = 424 pixels before centring on x.
        String fitted = field_22793.method_27523(text, W - 56);
        label(g, fitted, x - field_22793.method_1727(fitted) / 2, y, color);
    }

    private void wrapped(class_332 g, String text, int x, int y, int width, int color) {
        g.method_51440(field_22793, class_2561.method_43470(text), x, y, width, color);
    }

    private void centeredLines(class_332 g, String text, int x, int y, int color) {
        // Wraps to W − 60 = 420 pixels and centres each line, 10 pixels apart.
        for (var line : field_22793.method_1728(class_2561.method_43470(text), W - 60)) {
            g.method_51430(field_22793, line, x - field_22793.method_30880(line) / 2, y, color, false);
            y += 10;
        }
    }

    private void spectrumLabel(class_332 g, String text, boolean right) {
        int y = 92;
        for (var line : field_22793.method_1728(class_2561.method_43470(text), 184)) {
            // The right-hand label is flushed to x = 442 and the left starts at 38; each wraps at
            // 184 pixels.
            g.method_51430(field_22793, line,
                    right ? 442 - field_22793.method_30880(line) : 38, y, 0xFFEEDFBA, false);
            y += 10;
        }
    }

    /**
     * Inverse of the render transform: window pixels to panel coordinates.
     */
    private double mx(double screen) { return (screen - left) / scale; }
    private double my(double screen) { return (screen - top) / scale; }

    private void drag(double x, double y, boolean commit) {
        // Needle position from the angle around the dial hub: 0 at the left end, 1 at the right.
        desired = class_3532.method_15350(Math.atan2(Math.max(0, 223 - y), -(x - 240)) / Math.PI, 0, 1);
        pending = true;
        // Same 110 ms throttle as the tick; a throttled drag leaves pending set so method_25393
        // sends it later.
        if (class_156.method_658() - lastSend >= 110) {
            send(Action.ADJUST);
            lastSend = class_156.method_658();
            pending = false;
        }
    }

    @Override
    public boolean method_25402(double screenX, double screenY, int button) {
        double x = mx(screenX), y = my(screenY);
        // Grabs only left-clicks inside the dial's upper half: y from 107 to 230 and within 117 of
        // the hub.
        if (!help && v.canGuess(self()) && button == 0 && y >= 107 && y <= 230
                && Math.hypot(x - 240, y - 223) <= 117) {
            drag = true;
            drag(x, y, true);
            return true;
        }
        // Other clicks reach widgets in panel coordinates, matching where they were placed.
        return super.method_25402(x, y, button);
    }

    @Override
    public boolean method_25403(double screenX, double screenY, int button, double dx, double dy) {
        if (drag) {
            drag(mx(screenX), my(screenY), false);
            return true;
        }
        // Drag deltas are divided by scale too, so widget drags match the panel space.
        return super.method_25403(mx(screenX), my(screenY), button, dx / scale, dy / scale);
    }

    @Override
    public boolean method_25406(double screenX, double screenY, int button) {
        if (drag) {
            // Release records the final position; if the throttle holds it back, the tick sends
            // it.
            drag(mx(screenX), my(screenY), true);
            drag = false;
            return true;
        }
        return super.method_25406(mx(screenX), my(screenY), button);
    }

    @Override
    public boolean method_25401(double screenX, double screenY, double amount) {
        if (!help && v.canGuess(self())) {
            // Each scroll unit moves the needle 0.01, signed by scroll direction.
            adjust(desired + amount * .01);
            return true;
        }
        return super.method_25401(mx(screenX), my(screenY), amount);
    }

    @Override
    public boolean method_25404(int key, int scan, int modifiers) {
        if (!help && v.canGuess(self()) && (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT)) {
            // Arrow keys step by 0.01, or 0.05 while Shift is held.
            adjust(desired + (key == GLFW.GLFW_KEY_LEFT ? -.01 : .01) * (method_25442() ? 5 : 1));
            return true;
        }
        // Enter submits only while the clue field exists and has focus.
        if (key == GLFW.GLFW_KEY_ENTER && clueField != null && clueField.method_25370()) {
            send(Action.SUBMIT_CLUE);
            return true;
        }
        return super.method_25404(key, scan, modifiers);
    }
}
