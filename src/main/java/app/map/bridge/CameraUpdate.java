package app.map.bridge;

/** Pigeon sealed camera update (PgCameraUpdate): base of the Camera*Update classes. */
public abstract class CameraUpdate {
}
