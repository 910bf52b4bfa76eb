/*
 * Defines the signal board block: a horizontally facing panel whose outline shape is picked per
 * facing and which carries a SignalBoardEntity. The ticker is chosen per side, so client and
 * server worlds run SignalBoardEntity.clientTick or serverTick. Right-clicks are handled only on
 * the server: a sneaking player nudges the board's needle by a fixed step in a direction set by
 * which half of the panel was hit, and any other click opens the board. When the board is replaced
 * by a different block, its viewers are closed.
 */
package dev.talnonia.block;

import dev.talnonia.TalnoNia;
import dev.talnonia.blockentity.SignalBoardEntity;
import dev.talnonia.game.Action;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/** The signal board: a little panel with a dial. Right-click to open it, sneak-right-click to spin the dial. */
public final class SignalBoardBlock extends class_2237 {
    public static final class_2753 FACING = class_2741.field_12481;

    // A base plate with an upright panel on top; one hand-written shape per horizontal facing.
    private static final class_265 BASE = class_2248.method_9541(0.5, 0.0, 2.0, 15.5, 3.0, 14.0);

    /**
     * These shapes are in sixteenths of a block; SOUTH is NORTH with the panel moved to the other
     * side of the middle, and EAST and WEST are the same pair rotated onto the other axis.
     */
    private static final class_265 NORTH =
            class_259.method_1084(BASE, class_2248.method_9541(1.0, 3.0, 8.0, 15.0, 11.5, 11.0));
    private static final class_265 SOUTH =
            class_259.method_1084(BASE, class_2248.method_9541(1.0, 3.0, 5.0, 15.0, 11.5, 8.0));
    private static final class_265 EAST =
            class_259.method_1084(
                    class_2248.method_9541(2.0, 0.0, 0.5, 14.0, 3.0, 15.5),
                    class_2248.method_9541(5.0, 3.0, 1.0, 8.0, 11.5, 15.0));
    private static final class_265 WEST =
            class_259.method_1084(
                    class_2248.method_9541(2.0, 0.0, 0.5, 14.0, 3.0, 15.5),
                    class_2248.method_9541(8.0, 3.0, 1.0, 11.0, 11.5, 15.0));

    public SignalBoardBlock(class_4970.class_2251 settings) {
        super(settings);
        // North is the default facing and also the fallback outline shape.
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The new board's facing is the opposite of the horizontal direction that the placement
        // context reports.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring is applied as a rotation, which the mirror derives from the current facing.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    public class_265 method_9530(
            class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // The default branch covers NORTH and any facing that is not horizontal.
        return switch (state.method_11654(FACING)) {
            case field_11035 -> SOUTH;
            case field_11034 -> EAST;
            case field_11039 -> WEST;
            default -> NORTH;
        };
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SignalBoardEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(
            class_1937 world, class_2680 state, class_2591<T> type) {
        // method_31618 returns a ticker only when the requested type is BOARD_ENTITY, so the casts
        // to SignalBoardEntity in the lambdas always hold.
        return method_31618(
                type,
                TalnoNia.BOARD_ENTITY,
                world.field_9236
                        ? (w, pos, s, entity) -> SignalBoardEntity.clientTick(w, pos, s, (SignalBoardEntity) entity)
                        : (w, pos, s, entity) -> SignalBoardEntity.serverTick(w, pos, s, (SignalBoardEntity) entity));
    }

    @Override
    public class_1269 method_9534(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_1657 player,
            class_1268 hand,
            class_3965 hit) {
        // The client, and players that are not server players, get the same result as a handled
        // click without any change to the board.
        if (world.field_9236 || !(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5812;
        }

        // A board without its block entity does nothing, yet the click still counts as handled.
        if (!(world.method_8321(pos) instanceof SignalBoardEntity board)) {
            return class_1269.field_5812;
        }

        if (player.method_5715()) {
            // Spin the dial from wherever you clicked on the face: the left or right half of the
            // panel turns it back and forth.
            class_243 local = hit.method_17784().method_1020(class_243.method_24953(pos));
            // The axis and sign depend on the facing. For example, on a south-facing board a hit
            // at local x = 0.3 gives horizontal 0.3 and turns the dial up, while on a north-facing
            // board the same x gives -0.3 and turns it down.
            double horizontal =
                    switch (state.method_11654(FACING)) {
                        case field_11035 -> local.field_1352;
                        case field_11034 -> -local.field_1350;
                        case field_11039 -> local.field_1350;
                        default -> -local.field_1352;
                    };

            // Each click turns the dial by a small fixed step, clamped to the 0..1 range.
            double turn = horizontal < 0 ? -0.025 : 0.025;
            // The new value is the current needle plus the step, clamped. For example, a needle of
            // 0.99 plus 0.025 is 1.015, which the clamp cuts to 1.0.
            board.act(serverPlayer, Action.ADJUST, class_3532.method_15350(board.view().needle() + turn, 0.0, 1.0), "");
        } else {
            board.open(serverPlayer);
        }
        return class_1269.field_5812;
    }

    @Override
    public void method_9536(
            class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // The check only passes when the board becomes a different block, so a change of state
        // such as a new facing leaves viewers open; it runs before super so the block entity can
        // still be read.
        if (!state.method_27852(newState.method_26204())
                && world.method_8321(pos) instanceof SignalBoardEntity board) {
            // Close the screens of anyone still viewing this board.
            board.closeViewers();
        }

        super.method_9536(state, world, pos, newState, moved);
    }
}
