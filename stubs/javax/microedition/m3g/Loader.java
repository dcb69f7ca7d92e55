// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the game's placeholder models. They are UTF-8 text files (named .m3g because the game
 * loads them by those names) holding no geometry. Each line describes one node that becomes a
 * direct child of the World returned at index 0:
 *
 *   TYPE USERID [OPTION...]
 *
 * TYPE is Group, Mesh, Camera or Light, and USERID the integer the game finds the node by.
 * Options: "appearance" gives a Mesh an Appearance; "texture" gives a Mesh an Appearance with a
 * Texture2D on unit 0, whose image is a blank 1x1 RGBA Image2D; "active" makes a Camera the
 * World's active camera. Text after '#' is a comment; blank lines are skipped. Example:
 *
 *   Camera 38 active
 *   Mesh 40 appearance
 *
 * A missing resource or a malformed line throws IOException.
 */
public class Loader {
    private Loader() {
    }

    public static Object3D[] load(String name) throws IOException {
        if (name == null) {
            throw new NullPointerException();
        }
        // Unlike M3G, only class-path resources are read, and they are parsed as the text format
        // above rather than as M3G files.
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        World world = new World();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                int comment = line.indexOf('#');
                if (comment >= 0) {
                    line = line.substring(0, comment);
                }
                line = line.trim();
                if (line.length() > 0) {
                    try {
                        addNode(world, line.split("\\s+"));
                    } catch (RuntimeException e) {
                        throw new IOException(name + " line " + lineNumber + ": " + e.getMessage());
                    }
                }
            }
        } finally {
            in.close();
        }
        return new Object3D[] { world };
    }

    private static void addNode(World world, String[] words) {
        if (words.length < 2) {
            throw new IllegalArgumentException("expected TYPE USERID");
        }
        Appearance appearance = null;
        boolean active = false;
        for (int i = 2; i < words.length; i++) {
            if (words[i].equals("appearance") || words[i].equals("texture")) {
                if (appearance == null) {
                    appearance = new Appearance();
                }
                if (words[i].equals("texture")) {
                    appearance.setTexture(0, new Texture2D(new Image2D(100, 1, 1)));
                }
            } else if (words[i].equals("active") && words[0].equals("Camera")) {
                active = true;
            } else {
                throw new IllegalArgumentException("unknown option " + words[i]);
            }
        }
        if (appearance != null && !words[0].equals("Mesh")) {
            throw new IllegalArgumentException("only a Mesh has an appearance");
        }
        Node node;
        if (words[0].equals("Group")) {
            node = new Group();
        } else if (words[0].equals("Mesh")) {
            node = new Mesh(appearance);
        } else if (words[0].equals("Camera")) {
            node = new Camera();
        } else if (words[0].equals("Light")) {
            node = new Light();
        } else {
            throw new IllegalArgumentException("unknown type " + words[0]);
        }
        node.userID = Integer.parseInt(words[1]);
        world.addChild(node);
        if (active) {
            world.setActiveCamera((Camera) node);
        }
    }
}
