/*
 * Creates the signal board and wavelength table blocks, their items and their block entity types
 * as static fields when the class loads, then registers them in onInitialize. Each object is
 * registered under an id from id(...) in the registry that matches its type, and each item is
 * added to one creative item group through Fabric's ItemGroupEvents. Initialization also hooks
 * SpectrumRegistry.INSTANCE into resource reloading and calls the register methods of BoardNetwork
 * and TableNetwork.
 */
package dev.talnonia;

import dev.talnonia.block.SignalBoardBlock;
import dev.talnonia.block.WavelengthTableBlock;
import dev.talnonia.blockentity.SignalBoardEntity;
import dev.talnonia.blockentity.WavelengthTableEntity;
import dev.talnonia.game.SpectrumRegistry;
import dev.talnonia.item.SignalBoardItem;
import dev.talnonia.item.WavelengthTableItem;
import dev.talnonia.network.BoardNetwork;
import dev.talnonia.network.TableNetwork;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common bootstrap: registers the board and the wavelength table, their items, block entities, networking, and the spectrum reload listener. */
public final class TalnoNia implements ModInitializer {
    /**
     * MOD_ID is the namespace for every id(...) below, so the board and the table both register
     * under "talnonia".
     */
    public static final String MOD_ID = "talnonia";
    /**
     * The logger name is the same literal as MOD_ID.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("talnonia");

    public static final SignalBoardBlock BOARD = new SignalBoardBlock(
            class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16017)
                    .method_9632(2.0f)
                    .method_9626(class_2498.field_11547)
                    .method_22488());

    public static final class_1792 BOARD_ITEM = new SignalBoardItem(BOARD, new class_1792.class_1793().method_7889(16));

    /**
     * The type is built from the BOARD instance, so BOARD must be declared above it or the builder
     * would receive null during static initialization.
     */
    public static final class_2591<SignalBoardEntity> BOARD_ENTITY =
            FabricBlockEntityTypeBuilder.create(SignalBoardEntity::new, BOARD).build();

    /**
     * Uses the same settings chain as BOARD plus one extra setting from method_50012.
     */
    public static final WavelengthTableBlock TABLE = new WavelengthTableBlock(
            class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16017)
                    .method_9632(2.0f)
                    .method_9626(class_2498.field_11547)
                    .method_22488()
                    .method_50012(class_3619.field_15972));

    public static final class_1792 TABLE_ITEM = new WavelengthTableItem(TABLE, new class_1792.class_1793().method_7889(16));

    /**
     * As with BOARD_ENTITY, TABLE must be initialized before this field.
     */
    public static final class_2591<WavelengthTableEntity> TABLE_ENTITY =
            FabricBlockEntityTypeBuilder.create(WavelengthTableEntity::new, TABLE).build();

    /**
     * Pairs MOD_ID with the path; id("board") gives namespace "talnonia" and path "board".
     */
    public static class_2960 id(String path) {
        return new class_2960(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // Both the block and the item use the path "board", so they share the id talnonia:board.
        class_2378.method_10230(class_7923.field_41175, id("board"), BOARD);
        class_2378.method_10230(class_7923.field_41178, id("board"), BOARD_ITEM);
        class_2378.method_10230(class_7923.field_41181, id("board"), BOARD_ENTITY);

        // Puts the board item into the group's entries each time Fabric builds them.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(entries -> entries.method_45421(BOARD_ITEM));

        // SpectrumRegistry.INSTANCE is registered as a reload listener for the
        // class_3264.field_14190 resource type.
        ResourceManagerHelper.get(class_3264.field_14190)
                .registerReloadListener(SpectrumRegistry.INSTANCE);

        BoardNetwork.register();

        // The table follows the same pattern as the board, block first, under
        // talnonia:wavelength_table.
        class_2378.method_10230(class_7923.field_41175, id("wavelength_table"), TABLE);
        class_2378.method_10230(class_7923.field_41178, id("wavelength_table"), TABLE_ITEM);
        class_2378.method_10230(class_7923.field_41181, id("wavelength_table"), TABLE_ENTITY);

        // Adds TABLE_ITEM to the same group as BOARD_ITEM.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(entries -> entries.method_45421(TABLE_ITEM));

        TableNetwork.register();
    }
}
