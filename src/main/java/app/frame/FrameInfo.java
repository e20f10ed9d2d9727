package app.frame;

/**
 * The frame a frame listener (AnimationUtils2) is told of.
 */
public class FrameInfo {
}
