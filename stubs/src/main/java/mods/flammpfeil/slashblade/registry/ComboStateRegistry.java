// Stand-in for SlashBlade's ComboStateRegistry (mods.flammpfeil.slashblade.registry), written for this project's calls.
package mods.flammpfeil.slashblade.registry;

import mods.flammpfeil.slashblade.registry.combo.ComboState;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ComboStateRegistry {
    public static final DeferredRegister<ComboState> COMBO_STATE =
            DeferredRegister.create(new ResourceLocation("slashblade", "combo_state"), "slashblade");

    public static final RegistryObject<ComboState> NONE = COMBO_STATE.register("none", () -> new ComboState(0));
    public static final RegistryObject<ComboState> COMBO_A1 = COMBO_STATE.register("combo_a1", () -> new ComboState(10));
    public static final RegistryObject<ComboState> COMBO_A2 = COMBO_STATE.register("combo_a2", () -> new ComboState(10));

    private ComboStateRegistry() {
    }
}
