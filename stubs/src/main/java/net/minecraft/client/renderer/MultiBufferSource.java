// Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer), written for this project's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    static BufferSource m_109898_(BufferBuilder builder) {
        return m_109900_(Map.of(), builder);
    }

    static BufferSource m_109900_(Map<RenderType, BufferBuilder> fixedBuffers, BufferBuilder builder) {
        return new BufferSource(builder, fixedBuffers);
    }

    /** Hands out one recording builder per RenderType; ending a batch records the draw. */
    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_;
        protected final Map<RenderType, BufferBuilder> f_109905_;
        protected Optional<RenderType> f_109906_ = Optional.empty();
        protected final Set<BufferBuilder> f_109907_ = new HashSet<>();
        private final List<RenderType> drawnTypes = new ArrayList<>();

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.f_109904_ = builder;
            this.f_109905_ = new LinkedHashMap<>(fixedBuffers);
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            Optional<RenderType> requested = Optional.of(type);
            BufferBuilder builder = builderFor(type);
            // Unlike the game, which also ends and restarts the batch when a type cannot merge
            // consecutive geometry, this stub keeps the open batch whenever the same type is asked
            // for again.
            if (!f_109906_.equals(requested)) {
                if (f_109906_.isPresent() && !f_109905_.containsKey(f_109906_.get())) {
                    m_109912_(f_109906_.get());
                }
                if (f_109907_.add(builder)) {
                    builder.m_166779_(type.m_173186_(), type.m_110508_());
                }
                f_109906_ = requested;
            }
            return builder;
        }

        private BufferBuilder builderFor(RenderType type) {
            return f_109905_.getOrDefault(type, f_109904_);
        }

        public void m_173043_() {
            if (f_109906_.isPresent()) {
                RenderType last = f_109906_.get();
                if (!f_109905_.containsKey(last)) {
                    m_109912_(last);
                }
                f_109906_ = Optional.empty();
            }
        }

        public void m_109911_() {
            f_109906_.ifPresent(type -> {
                if (!f_109905_.containsKey(type)) {
                    m_109912_(type);
                }
            });
            for (RenderType type : f_109905_.keySet()) {
                m_109912_(type);
            }
        }

        public void m_109912_(RenderType type) {
            BufferBuilder builder = builderFor(type);
            boolean current = Optional.of(type).equals(f_109906_);
            if (!current && builder == f_109904_) {
                return;
            }
            if (f_109907_.remove(builder)) {
                if (builder.m_85732_()) {
                    if (drawnTypes.size() >= 4096) {
                        drawnTypes.remove(0);
                    }
                    drawnTypes.add(type);
                }
                type.draw(builder);
                if (current) {
                    f_109906_ = Optional.empty();
                }
            }
        }

        /** RenderTypes drawn through this source so far, in order. */
        public List<RenderType> drawnTypes() {
            return List.copyOf(drawnTypes);
        }
    }
}
