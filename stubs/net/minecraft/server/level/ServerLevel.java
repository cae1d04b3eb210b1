// Stand-in for the game: a level on the server.
package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Random random;
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension);
        this.server = server;
        this.random = new Random(seed);
        server.getAllLevels().add(this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Random getRandom() {
        return random;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public Entity getEntity(UUID id) {
        return entities.get(id);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public List<ServerPlayer> players() {
        return entities.values().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /**
     * A duplicate UUID replaces the earlier entity here; the game refuses it.
     */
    public void addFreshEntity(Entity entity) {
        entities.put(entity.getUUID(), entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getUUID()) != null) {
            ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
        }
    }

    /**
     * Ticks villagers only, then the end-of-tick listeners; the game's level tick also runs blocks
     * and all other entities.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : getAllEntities()) {
            if (entity instanceof Villager villager) {
                villager.tick();
            }
        }
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }

    /**
     * Draws nothing; the game sends these particles to nearby players.
     */
    public void sendParticles(ParticleTypes type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
    }

    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context context) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
    }
}
