#ifdef GL_ES
precision mediump float;
#endif
// A light band of flow_color sweeping across the image.
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float time;
uniform float box_len;
uniform float line_width;
uniform float y_scale;
uniform vec3 flow_color;
uniform vec2 coord_scale;
uniform vec2 coord_off;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    vec2 p = (gl_FragCoord.xy - coord_off) * coord_scale;
    float d = mod(p.x + p.y * y_scale - time, max(box_len, 1.0));
    float k = 1.0 - smoothstep(0.0, line_width, d);
    c.rgb += flow_color * k * c.a;
    gl_FragColor = c;
}
