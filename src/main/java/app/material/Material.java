/*
 * An AttributeSet with a name. Equality needs the same name and an equal attribute set, and the
 * hash adds three times the name's hash. The default constructor names instances mtl1, mtl2 and so
 * on from a static counter.
 */
package app.material;

public class Material
        extends AttributeSet {
    public String name;
    private static int counter = 0;

    public Material() {
        this("mtl" + ++counter);
    }

    public boolean equals(Object obj) {
        return obj instanceof Material
                && (obj == this || ((Material) obj).name.equals(this.name) && super.equals(obj));
    }

    public int hashCode() {
        return super.hashCode() + 3 * this.name.hashCode();
    }

    public Material(String id) {
        this.name = id;
    }
}
