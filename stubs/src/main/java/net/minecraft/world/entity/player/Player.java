// Stand-in for Minecraft's Player (net.minecraft.world.entity.player), written for this project's calls.
package net.minecraft.world.entity.player;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData();
    private final String name;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    private int score;
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();
    private boolean fallFlying;

    public Player(Level level, BlockPos pos, float yRot, String name, UUID uuid) {
        super(EntityType.f_20532_, level);
        this.name = name;
        this.f_19820_ = uuid;
        m_7678_(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() {
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 20.0D).m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_).m_22266_(Attributes.f_22278_)
                .m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
    }

    public String playerName() { return name; }

    @Override
    public Component m_7755_() { return Component.literal(name); }

    @Override
    public Component m_5446_() { return m_7755_(); }

    @Override
    public String m_6302_() { return name; }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    public FoodData m_36324_() { return f_36097_; }

    public abstract boolean m_7500_();

    @Override
    public abstract boolean m_5833_();

    public int m_36344_() { return score; }

    public void m_36397_(int score) { this.score = score; }

    public void m_36401_(int amount) { this.score += amount; }

    public Scoreboard m_36329_() { return m_9236_().m_6188_(); }

    public Team m_5647_() {
        Scoreboard scoreboard = m_36329_();
        return scoreboard == null ? null : scoreboard.m_83500_(m_6302_());
    }

    public Optional<GlobalPos> m_219759_() { return lastDeathLocation; }

    public void m_219749_(Optional<GlobalPos> location) { this.lastDeathLocation = location; }

    public boolean m_21255_() { return fallFlying; }

    public void m_36320_() { this.fallFlying = true; }

    public void m_36321_() { this.fallFlying = false; }

    public void m_5810_() {
    }

    // ---- stats ----

    public void m_36220_(ResourceLocation stat) { m_36222_(stat, 1); }

    public void m_36222_(ResourceLocation stat, int amount) { m_6278_(Stats.f_12988_.m_12902_(stat), amount); }

    public void m_36246_(Stat<?> stat) { m_6278_(stat, 1); }

    public void m_6278_(Stat<?> stat, int amount) {
    }

    public void m_7166_(Stat<?> stat) {
    }

    // ---- respawn ----

    /** A safe stand-up position at a forced respawn point (beds and anchors are not modelled). */
    public static Optional<Vec3> m_36130_(ServerLevel level, BlockPos pos, float angle, boolean forced, boolean keepSpawn) {
        if (!forced) return Optional.empty();
        boolean feetFree = !level.m_8055_(pos).m_280555_() && level.m_6425_(pos).m_76178_();
        BlockPos head = new BlockPos(pos.getX(), pos.getY() + 1, pos.getZ());
        boolean headFree = !level.m_8055_(head).m_280555_() && level.m_6425_(head).m_76178_();
        return feetFree && headFree
                ? Optional.of(new Vec3(pos.getX() + 0.5D, pos.getY() + 0.1D, pos.getZ() + 0.5D))
                : Optional.empty();
    }

    // ---- damage ----

    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!ForgeHooks.onPlayerAttack(this, source, amount)) return false;
        if (m_6673_(source)) return false;
        if (abilities.f_35934_ && !source.m_269533_(damageTagBypassesInvulnerability())) return false;
        if (m_21224_()) return false;
        // The game scales difficulty-scaled damage by the level's difficulty and releases shoulder
        // entities before this zero check; neither happens here.
        if (amount == 0.0F) return false;
        return super.m_6469_(source, amount);
    }

    private static net.minecraft.tags.TagKey<net.minecraft.world.damagesource.DamageType> damageTagBypassesInvulnerability() {
        return net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_268580_,
                new ResourceLocation("minecraft", "bypasses_invulnerability"));
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (!m_213877_() && isDeadFlag()) {
            dropDeathLoot();
        }
    }

    /** What a death leaves in the level: the inventory (dropEquipment) and the experience reward as an orb. */
    protected void dropDeathLoot() {
        m_5907_();
        int experience = m_213860_();
        if (experience > 0 && m_9236_() instanceof ServerLevel level) ExperienceOrb.m_147082_(level, m_20182_(), experience);
    }

    /** dropEquipment: unless keepInventory, vanishing-cursed stacks are destroyed and the rest dropped. */
    protected void m_5907_() {
        if (m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            if (vanishingCursed(inventory.m_8020_(slot))) inventory.m_6836_(slot, ItemStack.f_41583_);
        }
        for (ItemStack stack : inventory.removeAll()) {
            m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack));
        }
    }

    private static boolean vanishingCursed(ItemStack stack) {
        if (stack.m_41783_() == null) return false;
        for (Tag enchantment : stack.m_41783_().m_128437_("Enchantments", Tag.TAG_COMPOUND)) {
            if ("minecraft:vanishing_curse".equals(((CompoundTag) enchantment).m_128461_("id"))) return true;
        }
        return false;
    }

    /** getExperienceReward: what a dead player leaves, none with keepInventory or as a spectator. */
    public int m_213860_() {
        if (m_9236_().m_46469_().m_46207_(GameRules.f_46133_) || m_5833_()) return 0;
        return Math.min(f_36078_ * 7, 100);
    }

    @Override
    public net.minecraft.world.entity.EntityDimensions m_6972_(Pose pose) {
        // Every pose other than standing and crouching gets 0.6 by 0.6 here; the game uses 0.2 by
        // 0.2 for sleeping and dying.
        return pose == Pose.STANDING ? super.m_6972_(pose)
                : net.minecraft.world.entity.EntityDimensions.m_20395_(0.6F, pose == Pose.CROUCHING ? 1.5F : 0.6F);
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        // The game's server-side player tick also ticks the food data; this method does not, so
        // hunger stays unchanged.
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
        if (m_6084_()) {
            m_36220_(Stats.f_12991_);
            m_36220_(Stats.f_12992_);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only experience and score are saved here; the game also saves the inventory, selected
        // slot, food data, abilities and ender chest contents.
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("Score", score);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_36078_ = tag.m_128451_("XpLevel");
        this.f_36079_ = tag.m_128451_("XpTotal");
        this.f_36080_ = tag.m_128457_("XpP");
        this.score = tag.m_128451_("Score");
    }
}
