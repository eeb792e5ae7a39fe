/*
 * A record named ALEX_STATES that serializes its bundle. Each entry becomes a table of two
 * strings, the key and String.valueOf(value), and the tables are collected in a vector under the
 * finished root table.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

import android.os.Bundle;

public final class StatesItem extends BaseRecord {
    private Bundle bundle;

    public StatesItem(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final String getName() {
        return "ALEX_STATES";
    }

    @Override
    protected final void buildTable(FlatBufferBuilder builder) {
        int[] vector = new int[this.bundle.size()];
        int i = 0;
        for (String key : this.bundle.keySet()) {
            // A null value is written as the text "null"; entries follow keySet iteration order.
            vector[i] = TwoIntTableBuilder.createTwoInt(builder, builder.createString(key), builder.createString(String.valueOf(this.bundle.get(key))));
            i++;
        }
        builder.finish(IntTableBuilder.createInt(builder, IntTableBuilder.createIntArray(builder, vector)));
    }
}
