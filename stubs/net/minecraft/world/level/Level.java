// Stand-in for the game: a plain world of blocks, all loaded; an absent block is air.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.withDefaultNamespace("overworld"));

    protected long gameTime;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return false;
    }

    public long getGameTime() {
        return gameTime;
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (getBlockState(pos).equals(state)) {
            return false;
        }
        // No neighbour is updated here, so a block left without its soil stays, unlike the game.
        blocks.put(pos, state);
        if (state.getBlock() instanceof ChestBlock || state.is(Blocks.BARREL)) {
            // Only chests and barrels get block entities here; other blocks never have one.
            blockEntities.putIfAbsent(pos, new BaseContainerBlockEntity());
        } else {
            blockEntities.remove(pos);
        }
        return true;
    }

    /**
     * Item entities are not modelled, so nothing is dropped whatever dropItems says.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropItems, Entity breaker) {
        return !getBlockState(pos).isAir() && setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
