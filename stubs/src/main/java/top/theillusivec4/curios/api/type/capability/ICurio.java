// Stand-in for Curios' ICurio (top.theillusivec4.curios.api.type.capability), written for this project's calls.
package top.theillusivec4.curios.api.type.capability;

public interface ICurio {
    /** What happens to a curio when its wearer dies. */
    enum DropRule {
        DEFAULT,
        ALWAYS_DROP,
        ALWAYS_KEEP,
        DESTROY
    }
}
