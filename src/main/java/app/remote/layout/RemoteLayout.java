/*
 * Parses one remote's layout document from a stream when constructed, reading its key strings from
 * the keys node and keeping the tree for later queries. The layout node supplies the background
 * image name and the buttons, one for each rect child.
 */
package app.remote.layout;

import app.util.ConfigNode;
import app.remote.keys.FallbackStrings;
import app.remote.keys.KeyParser;

import com.threeplay.remotemanager.ui.RemoteInteractiveView;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RemoteLayout {
    private final ConfigNode root;
    private final FallbackStrings keyStore;

    public RemoteLayout(InputStream stream) {
        root = ConfigNode.parse(stream);
        keyStore = KeyParser.parse(root.child("keys"));
    }

    private ConfigNode getLayoutNode() {
        return root.child("layout");
    }

    public String getBackgroundImage() {
        ConfigNode layout = getLayoutNode();
        // Falls back to "background.jpg" both when there is no layout node and when it has no
        // image attribute.
        return layout != null ? layout.attr("image", "background.jpg") : "background.jpg";
    }

    public List<RemoteInteractiveView.InteractiveButton> getButtons() {
        ConfigNode layout = getLayoutNode();
        List<RemoteInteractiveView.InteractiveButton> buttons = new LinkedList<>();
        if (layout != null) {
            for (ConfigNode child : layout.children) {
                RemoteInteractiveView.InteractiveButton button = toButton(child);
                if (button != null)
                    buttons.add(button);
            }
        } else {
            // Without a layout node the result is an empty list that cannot be changed, unlike the
            // list built above.
            return Collections.emptyList();
        }
        return buttons;
    }

    private RemoteInteractiveView.InteractiveButton toButton(ConfigNode b) {
        // Children with any other tag are skipped by getButtons.
        if (b.tag.equals("rect")) {
            return buildButton(b);
        }
        return null;
    }

    public String getKey(String id) {
        return keyStore.get(id);
    }

    private RemoteInteractiveView.InteractiveButton buildButton(ConfigNode b) {
        // Named "button" when the rect has no name; the position and size come from its x, y,
        // width and height attributes.
        return new RemoteInteractiveView.ButtonFactory(b.attr("name", "button"))
                .create(b.numberAttr("x"), b.numberAttr("y"), b.numberAttr("width"), b.numberAttr("height"));
    }
}
