package app.player.color;

/** Marks a component that picks a colour. */
public interface ColorListener {
}
