// Stand-in for the Curios mod's entry class (top.theillusivec4.curios), written for this project's calls.
package top.theillusivec4.curios;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import top.theillusivec4.curios.api.event.DropRulesEvent;

/** Loaded only when a run asks for "curios"; when a player (a curio wearer) dies it posts the drop-rules event. */
@Mod(Curios.MODID)
public final class Curios {
    public static final String MODID = "curios";

    public Curios() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class,
                (LivingDeathEvent event) -> {
                    if (event.getEntity() instanceof Player player) {
                        MinecraftForge.EVENT_BUS.post(new DropRulesEvent(player, event.getSource(),
                                player.getLastHurtByPlayer() != null));
                    }
                });
    }
}
