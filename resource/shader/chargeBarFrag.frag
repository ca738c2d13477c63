#ifdef GL_ES
precision mediump float;
#endif
// Charge bar: the part above the (waving) charge line is hidden; a band under the line takes the top colour.
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;
uniform float u_wavePercent;
uniform float u_showPercent;
uniform float u_diffLen;
uniform vec4 u_topColor;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    float line = u_showPercent + sin(v_texCoords.x * 12.566 + u_time) * u_wavePercent;
    if (v_texCoords.y < line) {
        discard;
    }
    if (v_texCoords.y < line + u_diffLen) {
        c.rgb = mix(c.rgb, u_topColor.rgb, u_topColor.a);
    }
    gl_FragColor = c;
}
