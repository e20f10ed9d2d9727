/*
 * A ContentObserver built with a null Handler, so change callbacks are not posted to a handler.
 */
package app.velrolix;

import android.database.ContentObserver;

class NullObserver extends ContentObserver
{
	protected NullObserver()
	{
		super(null);
	}
}
