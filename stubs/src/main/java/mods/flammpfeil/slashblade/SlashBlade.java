// Stand-in for the SlashBlade mod's entry class (mods.flammpfeil.slashblade), written for this project's calls.
package mods.flammpfeil.slashblade;

import mods.flammpfeil.slashblade.capability.mobeffect.CapabilityMobEffect;
import mods.flammpfeil.slashblade.capability.mobeffect.MobEffectState;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Loaded only when a run asks for "slashblade": registers its blade items, combo states and mob-effect capability;
 * a crouching entity holding a blade guards an attack with the A1 combo motion (the attack is cancelled unless the motion is).
 */
@Mod(SlashBlade.MODID)
public final class SlashBlade {
    public static final String MODID = "slashblade";

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final RegistryObject<Item> SLASHBLADE = ITEMS.register("slashblade", ItemSlashBlade::new);
    public static final RegistryObject<Item> SLASHBLADE_WOOD = ITEMS.register("slashblade_wood", ItemSlashBlade::new);

    @SuppressWarnings({"rawtypes", "unchecked"})
    public SlashBlade() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        ComboStateRegistry.COMBO_STATE.register(modBus);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AttachCapabilitiesEvent.class,
                (AttachCapabilitiesEvent event) -> {
                    if (event.getObject() instanceof LivingEntity) {
                        event.addCapability(CapabilityMobEffect.MOB_EFFECT, new MobEffectState());
                    }
                });
        // Untouchable: while the state's time-out lies ahead, attacks on the entity are cancelled.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingAttackEvent.class,
                (LivingAttackEvent event) -> event.getEntity().getCapability(CapabilityMobEffect.MOB_EFFECT)
                        .ifPresent(state -> {
                            long now = event.getEntity().m_9236_().m_46467_();
                            if (state.getUntouchableTimeOut().map(timeOut -> now < timeOut).orElse(false)) {
                                state.setUntouchableWorked(true);
                                event.setCanceled(true);
                            }
                        }));
        // Guard: a crouching entity holding a blade guards with the A1 motion unless another mod cancels it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingAttackEvent.class,
                (LivingAttackEvent event) -> {
                    LivingEntity victim = event.getEntity();
                    if (victim.m_21205_().m_41720_() instanceof ItemSlashBlade && victim.m_20089_() == Pose.CROUCHING
                            && !MinecraftForge.EVENT_BUS.post(new BladeMotionEvent(victim, ComboStateRegistry.COMBO_A1.getId()))) {
                        event.setCanceled(true);
                    }
                });
    }
}
