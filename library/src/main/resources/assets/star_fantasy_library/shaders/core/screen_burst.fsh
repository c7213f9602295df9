#version 150
uniform sampler2D Snapshot;
uniform vec4 ColorModulator;
uniform float Composite,Opacity;
in vec2 t;
in vec4 c;
out vec4 fragColor;
// Shards (Composite 0): the snapshot lit per face; composite (1): the shards' target laid over the screen at Opacity.
void main(){vec4 color=texture(Snapshot,t)*c*ColorModulator;fragColor=vec4(color.rgb,color.a*mix(1.0,Opacity,Composite));}
