package com.vellevo.library.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.event.DropRulesEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;

class EncounterDeathInventoryTest {
    private static MinecraftServer server;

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
    }

    @Test
    void markedPlayerGetsInventoryAndExperienceBackAfterRespawn() {
        ServerPlayer player = server.addPlayer("Fighter");
        new Boss(player);
        player.m_150109_().m_36054_(new ItemStack(Items.f_42383_));
        player.f_36078_ = 7;
        player.f_36080_ = 0.5F;
        player.m_36397_(42);

        EncounterDeathInventory.captureDeath(player);
        ServerPlayer respawned = server.m_6846_().m_11236_(player, false);
        EncounterDeathInventory.restore(respawned, player, false);

        assertSame(Items.f_42383_, respawned.m_150109_().m_8020_(0).m_41720_());
        assertEquals(List.of(7, 0.5F, 42), List.of(respawned.f_36078_, respawned.f_36080_, respawned.m_36344_()));
    }

    @Test
    void noMarkWithKeepInventoryOnOrNoEncounterNamingThePlayer() {
        ServerPlayer player = server.addPlayer("Bystander");
        new Boss(server.addPlayer("Someone"));
        EncounterDeathInventory.captureDeath(player);
        assertFalse(EncounterDeathInventory.isProtected(player));

        new Boss(player);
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
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, DropRulesEvent.class,
                event -> rules.put(event.getEntity(), event));

        DamageSource generic = new DamageSource(server.m_129783_().m_9598_()
                .m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268515_));
        EncounterDeathInventory.captureDeath(marked);
        EncounterDeathInventory.captureDeath(other);
        marked.m_6667_(generic);
        other.m_6667_(generic);
        ItemStack ring = new ItemStack(Items.f_42415_);
        assertEquals(ICurio.DropRule.ALWAYS_KEEP, rules.get(marked).ruleFor(ring));
        assertEquals(ICurio.DropRule.DEFAULT, rules.get(other).ruleFor(ring));
    }
}
