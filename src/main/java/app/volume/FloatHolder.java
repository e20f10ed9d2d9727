package app.volume;

/**
 * A float value that an animation reads and writes as it runs.
 */
public class FloatHolder {
    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
