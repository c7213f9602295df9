// Stand-in for Curios' DropRulesEvent (top.theillusivec4.curios.api.event), written for this project's calls.
package top.theillusivec4.curios.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;

/** Posted on the Forge bus when a curio wearer dies, so listeners can override what happens to each curio. */
public class DropRulesEvent extends LivingEvent {
    private final DamageSource source;
    private final boolean recentlyHit;
    private final List<Map.Entry<Predicate<ItemStack>, ICurio.DropRule>> overrides = new ArrayList<>();

    /**
     * The Curios constructor also takes the curio handler and a looting level. This stub has
     * neither.
     */
    public DropRulesEvent(LivingEntity entity, DamageSource source, boolean recentlyHit) {
        super(entity);
        this.source = source;
        this.recentlyHit = recentlyHit;
    }

    public DamageSource getSource() {
        return source;
    }

    public boolean isRecentlyHit() {
        return recentlyHit;
    }

    public void addOverride(Predicate<ItemStack> predicate, ICurio.DropRule dropRule) {
        overrides.add(Map.entry(predicate, dropRule));
    }

    public List<Map.Entry<Predicate<ItemStack>, ICurio.DropRule>> getOverrides() {
        return List.copyOf(overrides);
    }

    /** The rule for a stack: the first override whose predicate matches, else DEFAULT. */
    public ICurio.DropRule ruleFor(ItemStack stack) {
        for (Map.Entry<Predicate<ItemStack>, ICurio.DropRule> entry : overrides) {
            if (entry.getKey().test(stack)) {
                return entry.getValue();
            }
        }
        return ICurio.DropRule.DEFAULT;
    }
}
