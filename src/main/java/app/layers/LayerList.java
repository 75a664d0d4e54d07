/*
 * Ordered stack of layers that also tracks the selected one and notifies registered listeners
 * about inserts, removals, reorders and resets. Insertion keeps at most one type 1 layer at index
 * 0 and one type 2 layer right after it, and appends every other layer.
 */
package app.layers;

import app.overlay.Overlay;

import java.util.ArrayList;
import java.util.Iterator;

public final class LayerList implements Iterable<Layer> {

	public final ArrayList<Layer> items;
	public final ArrayList<LayerListener> listeners;
	public Layer selected;

	public interface LayerListener {
		/**
		 * Called when the order of the layers changes.
		 */
		void onLayersChanged();

		/**
		 * Notify {@link GestureCanvas} that a layer was inserted at the given index.
		 */
		void onLayerInserted(int index);

		/**
		 * Notify {@link GestureCanvas} that layer was removed.
		 */
		void onLayerRemoved();

		void onLayersReset();
	}

	public LayerList() {
		this.items = new ArrayList<>();
		this.listeners = new ArrayList<>();
	}

	@Override
	public Iterator<Layer> iterator() {
		return this.items.iterator();
	}

	// Layer types: 1 = background, 2 = image, anything else is stacked on top.
	public final void insertLayer(Layer layer) {
		int index;
		switch (layer.getLayerType()) {
			case 1:
				// Only index 0 is checked, which holds because a background is always placed
				// there.
				if (size() > 0 && getLayer(0).getLayerType() == 1) {
					throw new IllegalArgumentException("Duplicate [Background]layers are not allowed.");
				}
				index = 0;
				break;
			case 2:
				// Example: with [background, overlay] index 0 is type 1, so the image goes to
				// index 1. With [overlay] alone it goes to index 0.
				if (size() > 0) {
					if (size() == 1) {
						if (getLayer(0).getLayerType() == 2) {
							throw new IllegalArgumentException("Duplicate [Image]layers are not allowed.");
						}
						if (getLayer(0).getLayerType() != 1) {
							index = 0;
						} else {
							index = 1;
						}
					}
					else {
						if (getLayer(0).getLayerType() == 2
								|| getLayer(1).getLayerType() == 2) {
							throw new IllegalArgumentException("Duplicate [Image]layers are not allowed.");
						}
						index = (getLayer(0).getLayerType() == 1)
								? 1
								: 0;
					}
				} else {
					index = 0;
				}
				break;
			default:
				index = size();
				break;
		}
		// Listeners receive the final index, which LayerCanvas uses to fetch the new layer.
		this.items.add(index, layer);
		for (LayerListener listener : listeners) {
			listener.onLayerInserted(index);
		}
	}

	public final Layer getLayer(int index) {
		return this.items.get(index);
	}

	public final void removeLayer(Layer layer) {
		// A null layer is ignored.
		if (layer == null) {
			return;
		}

		// The selection is cleared before removal, so no listener sees a removed layer still
		// selected.
		if (this.selected == layer) {
			this.selected = null;
		}
		// Matching is by identity and stops at the first match; listeners are not told which index
		// was removed.
		for (int i = 0; i < this.size(); i++) {
			if (this.getLayer(i) == layer) {
				this.items.remove(i);
				for (LayerListener listener : listeners) {
					listener.onLayerRemoved();
				}
				return;
			}
		}
	}

	/**
	 * An index outside the list leaves the selection unchanged.
	 */
	public final void selectAt(int index) {
		int count = this.items.size();
		for (int i = 0; i < count; ++i) {
			Layer layer = this.items.get(i);
			if (i == index) {
				this.selected = layer;
			}
		}
	}

	public final int size() {
		return this.items.size();
	}

	public final void select(Layer last) {
		int count = this.items.size();
		for (int i = 0; i < count; ++i) {
			Layer layer = this.items.get(i);
			// A layer that is not in the list leaves the previous selection in place.
			if (last == layer) {
				this.selected = layer;
				break;
			}
		}
	}

	public final void normalizeVisibility() {
		int count = this.items.size();
		for (int i = 0; i < count; ++i) {
			Layer layer = this.items.get(i);
			if (i < 0) {
				layer.setVisibility(0);
			}
			else if (i == 0) {
				// 8 and 4 are View.GONE and View.INVISIBLE. Layer 0 gets the GONE selected mark
				// and becomes selected, and every later layer is hidden.
				layer.setVisibility(8);
				this.selected = layer;
			}
			else if (i > 0) {
				layer.setVisibility(4);
			}
		}
		// Listeners hear a reset only when some dirty flag is set, and all flags are then cleared.
		if (dirtyFlags != 0) {
			size();
			for (LayerListener listener : listeners) {
				listener.onLayersReset();
			}
			dirtyFlags = 0x00;
		}
	}

	public int dirtyFlags;

	public final void bringToFront(Overlay overlay) {
		// Removing and re-appending moves the overlay to the top of the draw order and the front
		// of tap testing. An overlay not yet in the list is simply appended.
		items.remove(overlay);
		items.add(items.size(), overlay);
		for (LayerListener listener : listeners) {
			listener.onLayersChanged();
		}
	}
}
