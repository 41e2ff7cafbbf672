// Stand-in for a Minecraft server's entry point: started in a folder, it loads plugins/*.jar and
// reads console lines from standard input until "stop", then lets running tasks end.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.Server;

public class Main {
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar.toURI().toURL());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.console(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (line.equals("stop")) {
                break;
            }
        }
    }
}
