/*
 * Pulls a set of skeleton bones toward a target bone's rotation, translation, scale and Y shear,
 * each blended by its own mix factor. The constructor finds the bones and the target by name in a
 * Skeleton and copies the mixes from TransformConstraintData. apply then picks one of four
 * routines from the data's local and relative flags. The world routines edit each bone's world
 * matrix and position directly and clear its valid flag. The local routines first refresh stale
 * applied values through updateAppliedTransform, blend those local values, and rebuild the world
 * transform through updateWorldTransform.
 */
package com.badlogic.gdx.spine;

import app.json.ObjectArray;
import app.spine.SpineMath;

import com.badlogic.gdx.math.Vector2;

public class TransformConstraint implements Constraint {
    /**
     * Constrained bones, found by name in the skeleton in the same order as data.bones.
     */
    final ObjectArray<Bone> bones;
    final TransformConstraintData data;
    Bone target;

    /**
     * Per-instance blend weights, copied from data at construction; every apply routine reads
     * these, not data's. 0 leaves a channel untouched and 1 takes the target's value fully. mixX
     * drives both X and Y, and mixScaleX drives both scale axes.
     */
    float mixRotate;
    float mixX;
    float mixScaleX;
    float mixShearY;

    /**
     * Scratch vector reused by both world routines for target.localToWorld; its contents are
     * overwritten on each use.
     */
    final Vector2 temp = new Vector2();

    boolean active;

    public TransformConstraint(TransformConstraintData data, Skeleton skeleton) {
        if (data == null) throw new IllegalArgumentException("data cannot be null.");
        if (skeleton == null) throw new IllegalArgumentException("skeleton cannot be null.");
        this.data = data;
        mixRotate = data.mixRotate;
        mixX = data.mixX;
        mixScaleX = data.mixScaleX;
        mixShearY = data.mixShearY;

        bones = new ObjectArray<>(data.bones.size);
        for (BoneData boneData : data.bones)
            bones.add(skeleton.findBone(boneData.name));
        target = skeleton.findBone(data.target.name);
    }

    /**
     * Chooses a routine from two data flags: local picks whether bone-local values or world
     * matrices are blended, and relative picks whether the target's values are added to the bone's
     * or blended toward.
     */
    @Override
    public void apply() {
        if (data.local) {
            if (data.relative)
                applyRelativeLocal();
            else
                applyAbsoluteLocal();
        } else {
            if (data.relative)
                applyRelativeWorld();
            else
                applyAbsoluteWorld();
        }
    }

    private void applyAbsoluteWorld() {
        float mixRotate = this.mixRotate, mixX = this.mixX, mixScaleX = this.mixScaleX, mixShearY = this.mixShearY;
        Bone target = this.target;
        float ta = target.ma, tb = target.mb, tc = target.mc, td = target.md;
        // A negative determinant means the target's world matrix is mirrored, so the
        // degree-to-radian factor takes a negative sign and the angular offsets turn the other
        // way.
        float degRadReflect = ta * td - tb * tc > 0 ? 0.017453292F : -0.017453292F;
        float offsetRotation = data.offsetRotation * degRadReflect, offsetShearY = data.offsetShearY * degRadReflect;
        ObjectArray<Bone> bones = this.bones;
        for (int i = 0, n = bones.size; i < n; i++) {
            Bone bone = bones.get(i);
            boolean modified = false;

            if (mixRotate != 0) {
                float a = bone.ma, b = bone.mb, c = bone.mc, d = bone.md;
                // Angle between the target and bone X axes, plus the offset, wrapped into -pi..pi
                // so the bone turns the short way; e.g. a raw difference of 1.5*pi becomes
                // -0.5*pi.
                float r = SpineMath.atan2(tc, ta) - SpineMath.atan2(c, a) + offsetRotation;
                if (r > 3.1415927F)
                    r -= 6.2831855F;
                else if (r < -3.1415927F)
                    r += 6.2831855F;
                r *= mixRotate;
                float cos = SpineMath.cos(r), sin = SpineMath.sin(r);
                // The blended angle is applied by left-multiplying the bone's 2x2 matrix by a
                // rotation, which turns both axes and keeps their lengths and the angle between
                // them.
                bone.ma = cos * a - sin * c;
                bone.mb = cos * b - sin * d;
                bone.mc = sin * a + cos * c;
                bone.md = sin * b + cos * d;
                modified = true;
            }

            if (mixX != 0) {
                Vector2 temp = this.temp;
                // The offset point in the target's local space is mapped to world space, and the
                // bone's world position moves that fraction of the way toward it; with mix 1 it
                // lands on it exactly.
                target.localToWorld(temp.set(data.offsetX, data.offsetY));
                bone.worldX += (temp.x - bone.worldX) * mixX;
                bone.worldY += (temp.y - bone.worldY) * mixX;
                modified = true;
            }

            if (mixScaleX > 0) {
                // Column lengths of the matrix are the world scales. The blended length is divided
                // by the current one to get a multiplier: bone scale 2, target 4, offset 0 and mix
                // 0.5 give (2 + 1) / 2 = 1.5. A zero length skips the division and multiplies the
                // already zero column by 0.
                float s = (float) Math.sqrt(bone.ma * bone.ma + bone.mc * bone.mc);
                if (s != 0) s = (s + ((float) Math.sqrt(ta * ta + tc * tc) - s + data.offsetScaleX) * mixScaleX) / s;
                bone.ma *= s;
                bone.mc *= s;
                s = (float) Math.sqrt(bone.mb * bone.mb + bone.md * bone.md);
                if (s != 0) s = (s + ((float) Math.sqrt(tb * tb + td * td) - s + data.offsetScaleY) * mixScaleX) / s;
                bone.mb *= s;
                bone.md *= s;
                modified = true;
            }

            if (mixShearY > 0) {
                float b = bone.mb, d = bone.md;
                // Shear is the angle between the Y and X axes; r is how far the target's axis gap
                // differs from the bone's, wrapped so the blend takes the short way.
                float by = SpineMath.atan2(d, b);
                float r = SpineMath.atan2(td, tb) - SpineMath.atan2(tc, ta) - (by - SpineMath.atan2(bone.mc, bone.ma));
                if (r > 3.1415927F)
                    r -= 6.2831855F;
                else if (r < -3.1415927F)
                    r += 6.2831855F;
                // Only the Y axis is rebuilt, at the blended angle and its original length, so the
                // X axis and its scale are kept.
                r = by + (r + offsetShearY) * mixShearY;
                float s = (float) Math.sqrt(b * b + d * d);
                bone.mb = s * SpineMath.cos(r);
                bone.md = s * SpineMath.sin(r);
                modified = true;
            }

            // A cleared valid flag makes the local routines call updateAppliedTransform before
            // they read this bone's local values again.
            if (modified)
                bone.valid = false;
        }
    }

    private void applyRelativeWorld() {
        float mixRotate = this.mixRotate, mixX = this.mixX, mixScaleX = this.mixScaleX, mixShearY = this.mixShearY;
        Bone target = this.target;
        float ta = target.ma, tb = target.mb, tc = target.mc, td = target.md;
        float degRadReflect = ta * td - tb * tc > 0 ? 0.017453292F : -0.017453292F;
        float offsetRotation = data.offsetRotation * degRadReflect, offsetShearY = data.offsetShearY * degRadReflect;
        ObjectArray<Bone> bones = this.bones;
        for (int i = 0, n = bones.size; i < n; i++) {
            Bone bone = bones.get(i);
            boolean modified = false;

            if (mixRotate != 0) {
                float a = bone.ma, b = bone.mb, c = bone.mc, d = bone.md;
                // Relative mode adds the target's own world angle, plus the offset, to the bone's
                // current orientation instead of aiming at the target.
                float r = SpineMath.atan2(tc, ta) + offsetRotation;
                if (r > 3.1415927F)
                    r -= 6.2831855F;
                else if (r < -3.1415927F)
                    r += 6.2831855F;
                r *= mixRotate;
                float cos = SpineMath.cos(r), sin = SpineMath.sin(r);
                bone.ma = cos * a - sin * c;
                bone.mb = cos * b - sin * d;
                bone.mc = sin * a + cos * c;
                bone.md = sin * b + cos * d;
                modified = true;
            }

            if (mixX != 0) {
                Vector2 temp = this.temp;
                target.localToWorld(temp.set(data.offsetX, data.offsetY));
                // The target-mapped offset point is added to the bone's world position, scaled by
                // the mix.
                bone.worldX += temp.x * mixX;
                bone.worldY += temp.y * mixX;
                modified = true;
            }

            if (mixScaleX > 0) {
                // The multiplier is the target's scale distance from 1, mixed: target scale 2,
                // offset 0 and mix 0.5 give (2 - 1 + 0) * 0.5 + 1 = 1.5.
                float s = ((float) Math.sqrt(ta * ta + tc * tc) - 1 + data.offsetScaleX) * mixScaleX + 1;
                bone.ma *= s;
                bone.mc *= s;
                s = ((float) Math.sqrt(tb * tb + td * td) - 1 + data.offsetScaleY) * mixScaleX + 1;
                bone.mb *= s;
                bone.md *= s;
                modified = true;
            }

            if (mixShearY > 0) {
                float b = bone.mb, d = bone.md;
                float r = SpineMath.atan2(td, tb) - SpineMath.atan2(tc, ta);
                if (r > 3.1415927F)
                    r -= 6.2831855F;
                else if (r < -3.1415927F)
                    r += 6.2831855F;
                float by = SpineMath.atan2(d, b);
                // A quarter turn is subtracted because perpendicular axes mean no shear; a target
                // with axes exactly pi/2 apart and no offset leaves the bone's Y axis where it
                // was.
                r = by + (r - 1.5707964F + offsetShearY) * mixShearY;
                float s = (float) Math.sqrt(b * b + d * d);
                bone.mb = s * SpineMath.cos(r);
                bone.md = s * SpineMath.sin(r);
                modified = true;
            }

            if (modified)
                bone.valid = false;
        }
    }

    private void applyAbsoluteLocal() {
        float mixRotate = this.mixRotate, mixX = this.mixX, mixScaleX = this.mixScaleX, mixShearY = this.mixShearY;
        Bone target = this.target;
        // The target's local values are read below, so they are first rebuilt from its world
        // matrix whenever it is marked invalid.
        if (!target.valid) target.updateAppliedTransform();
        ObjectArray<Bone> bones = this.bones;
        for (int i = 0, n = bones.size; i < n; i++) {
            Bone bone = bones.get(i);
            if (!bone.valid) bone.updateAppliedTransform();

            float rotation = bone.rotation;
            if (mixRotate != 0) {
                float r = target.rotation - rotation + data.offsetRotation;
                // Wraps degrees to about -180..180. For r = 270, 16384.5 - 0.75 truncates to
                // 16383, so 360 is subtracted and r becomes -90. The large bias keeps the cast's
                // argument positive, so truncation acts as a floor for negative r as well.
                r -= (16384 - (int) (16384.499999999996 - r / 360)) * 360;
                rotation += r * mixRotate;
            }

            float x = bone.x, y = bone.y;
            if (mixX != 0) {
                x += (target.x - x + data.offsetX) * mixX;
                y += (target.y - y + data.offsetY) * mixX;
            }

            float scaleX = bone.scaleX, scaleY = bone.scaleY;
            if (mixScaleX != 0) {
                // Produces the ratio of the blended scale to the current one: scaleX 2, target 4,
                // offset 0 and mix 0.5 give (2 + 1) / 2 = 1.5, the value then passed to
                // updateWorldTransform. Zero scales skip the division.
                if (scaleX != 0) scaleX = (scaleX + (target.scaleX - scaleX + data.offsetScaleX) * mixScaleX) / scaleX;
                if (scaleY != 0) scaleY = (scaleY + (target.scaleY - scaleY + data.offsetScaleY) * mixScaleX) / scaleY;
            }

            float shearY = bone.shearY;
            if (mixShearY != 0) {
                float r = target.shearY - shearY + data.offsetShearY;
                r -= (16384 - (int) (16384.499999999996 - r / 360)) * 360;
                shearY += r * mixShearY;
            }

            // Rebuilds the world transform from the blended locals; shearX passes through
            // unchanged because no mix covers it.
            bone.updateWorldTransform(x, y, rotation, scaleX, scaleY, bone.shearX, shearY);
        }
    }

    private void applyRelativeLocal() {
        float mixRotate = this.mixRotate, mixX = this.mixX, mixScaleX = this.mixScaleX, mixShearY = this.mixShearY;
        Bone target = this.target;
        if (!target.valid) target.updateAppliedTransform();
        ObjectArray<Bone> bones = this.bones;
        for (int i = 0, n = bones.size; i < n; i++) {
            Bone bone = bones.get(i);
            if (!bone.valid) bone.updateAppliedTransform();

            float rotation = bone.rotation;
            // Relative local mode adds the target's local rotation, plus the offset, scaled by the
            // mix.
            if (mixRotate != 0) rotation += (target.rotation + data.offsetRotation) * mixRotate;

            float x = bone.x, y = bone.y;
            if (mixX != 0) {
                x += (target.x + data.offsetX) * mixX;
                y += (target.y + data.offsetY) * mixX;
            }

            float scaleX = bone.scaleX, scaleY = bone.scaleY;
            if (mixScaleX != 0) {
                // Scales are multiplied by the target's mixed distance from 1: target 3, offset 0
                // and mix 0.5 multiply by 2.
                scaleX *= 1 + (target.scaleX - 1 + data.offsetScaleX) * mixScaleX;
                scaleY *= 1 + (target.scaleY - 1 + data.offsetScaleY) * mixScaleX;
            }

            float shearY = bone.shearY;
            if (mixShearY != 0) {
                shearY += (target.shearY + data.offsetShearY) * mixShearY;
            }

            bone.updateWorldTransform(x, y, rotation, scaleX, scaleY, bone.shearX, shearY);
        }
    }

    /**
     * Uses the constraint data's name as the text form.
     */
    public String toString() {
        return data.name;
    }
}
