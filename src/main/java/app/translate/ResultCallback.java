package app.translate;

import app.listener2.AsrListener;

/**
 * Declares no methods of its own beyond those of AsrListener.
 */
public interface ResultCallback extends AsrListener {
}
