/*
 * Maps the cursor's current row to one object; BaseModel skips null results.
 */
package data.store;

import android.content.Context;
import android.database.Cursor;

public interface RowReader<T> {
    T readRow(Context context, Cursor cursor);
}
