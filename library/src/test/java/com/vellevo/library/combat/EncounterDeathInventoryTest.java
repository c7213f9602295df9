/*
 * Runs with Curios loaded and a LivingDeathEvent listener that calls
 * EncounterDeathInventory.captureDeath for each dying ServerPlayer. A Boss encounter names one
 * exact player object as its participant. The tests kill players for real and check what was
 * dropped, what restore puts on the respawned player, when captureDeath declines to mark, and
 * which Curios drop rule each player gets.
 */
package com.vellevo.library.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.event.DropRulesEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;

class EncounterDeathInventoryTest {
    private static MinecraftServer server;

    /**
     * Boss adds itself to its participant's level in the constructor, so creating one is enough to
     * open an encounter; the identity check matches only that player object.
     */
    static final class Boss extends Mob implements EncounterDeathInventory.Encounter {
        final ServerPlayer participant;

        Boss(ServerPlayer participant) {
            super(EntityType.f_20501_, participant.m_284548_());
            this.participant = participant;
            participant.m_284548_().m_7967_(this);
        }

        @Override
        public boolean isInventoryProtectedParticipant(ServerPlayer player) {
            return player == participant;
        }
    }

    @BeforeAll
    static void start() {
        StandInLauncher.start("curios");
        server = StandInLauncher.server();
        MinecraftForge.EVENT_BUS.addListener((LivingDeathEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) EncounterDeathInventory.captureDeath(player);
        });
    }

    private static DamageSource generic() {
        return new DamageSource(server.m_129783_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268515_));
    }

    /**
     * Returns items as their m_41720_ and experience orbs as their m_20801_ value, for entities
     * absent from the snapshot, so anything spawned before it is ignored.
     */
    private static List<Object> dropsSince(Set<Entity> before) {
        List<Object> drops = new ArrayList<>();
        for (Entity entity : server.m_129783_().m_8583_()) {
            if (!before.contains(entity) && entity instanceof ItemEntity item) drops.add(item.m_32055_().m_41720_());
            if (!before.contains(entity) && entity instanceof ExperienceOrb orb) drops.add(orb.m_20801_());
        }
        return drops;
    }

    @Test
    void markedPlayerKeepsInventoryAndExperienceThroughARealDeathAndRespawn() {
        ServerPlayer player = server.addPlayer("Fighter");
        ServerPlayer bystander = server.addPlayer("Onlooker");
        new Boss(player);
        player.m_150109_().m_36054_(new ItemStack(Items.f_42383_));
        player.m_150109_().f_35976_.set(0, new ItemStack(Items.f_42455_));
        player.f_36078_ = 7;
        player.f_36080_ = 0.5F;
        player.m_36397_(42);
        bystander.m_150109_().m_36054_(new ItemStack(Items.f_42415_));
        bystander.f_36078_ = 3;
        // The snapshot is taken after setup and before any death, so dropsSince sees only what the
        // two deaths spawn.
        Set<Entity> before = new HashSet<>();
        server.m_129783_().m_8583_().forEach(before::add);

        assertTrue(player.m_6469_(generic(), 1000.0F) && player.m_21224_());
        // m_11236_ yields a separate respawned player, and restore is what gives it the dead
        // player's captured state.
        ServerPlayer respawned = server.m_6846_().m_11236_(player, false);
        EncounterDeathInventory.restore(respawned, player, false);

        // The marked fighter's death leaves no item or orb in the world, and the respawned player
        // gets back the inventory item, the f_35976_ slot 0 item and the values 7, 0.5 and 42.
        assertEquals(List.of(), dropsSince(before));
        assertSame(Items.f_42383_, respawned.m_150109_().m_8020_(0).m_41720_());
        assertSame(Items.f_42455_, respawned.m_150109_().f_35976_.get(0).m_41720_());
        assertEquals(List.of(7, 0.5F, 42), List.of(respawned.f_36078_, respawned.f_36080_, respawned.m_36344_()));
        bystander.m_6469_(generic(), 1000.0F);
        // The unmarked bystander drops its item and an orb worth 21, which is its f_36078_ of 3
        // times 7.
        assertEquals(List.of(Items.f_42415_, 21), dropsSince(before));
    }

    @Test
    void noMarkWithKeepInventoryOnOrNoEncounterNamingThePlayer() {
        ServerPlayer player = server.addPlayer("Bystander");
        new Boss(server.addPlayer("Someone"));
        // No Boss names player yet, so captureDeath leaves it unmarked even though another
        // encounter exists.
        EncounterDeathInventory.captureDeath(player);
        assertFalse(EncounterDeathInventory.isProtected(player));

        new Boss(player);
        // With the keepInventory rule on, a named player is still not marked; the rule is switched
        // back off straight after, so later tests on the shared server run with it off.
        GameRules.BooleanValue keepInventory = server.m_129900_().m_46170_(GameRules.f_46133_);
        keepInventory.m_46246_(true, server);
        EncounterDeathInventory.captureDeath(player);
        keepInventory.m_46246_(false, server);
        assertFalse(EncounterDeathInventory.isProtected(player));
    }

    @Test
    void curiosKeepRuleOnDeathOnlyForAMarkedPlayer() {
        ServerPlayer marked = server.addPlayer("Marked");
        ServerPlayer other = server.addPlayer("Other");
        new Boss(marked);
        Map<LivingEntity, DropRulesEvent> rules = new HashMap<>();
        // The LOWEST-priority listener records each DropRulesEvent by entity, so it sees the rules
        // after other listeners have added theirs.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, DropRulesEvent.class,
                event -> rules.put(event.getEntity(), event));

        marked.m_6667_(generic());
        other.m_6667_(generic());
        ItemStack ring = new ItemStack(Items.f_42415_);
        // The same ring stack is ALWAYS_KEEP for the player a Boss names and DEFAULT for the
        // other.
        assertEquals(ICurio.DropRule.ALWAYS_KEEP, rules.get(marked).ruleFor(ring));
        assertEquals(ICurio.DropRule.DEFAULT, rules.get(other).ruleFor(ring));
    }
}
