/*
 * Each test gets a new temporary folder, an update HTTP server that publishes no version, and a
 * server that loads the plug-in from target/classes and makes Alex an operator. Tests send console
 * lines through run, which clears the captured output first and strips colour codes, so each
 * assertion sees only what those lines printed. Saved settings are checked by reading config.yml
 * back from disk with saved(). Calling start() again inside a test builds a new server on the same
 * folder, so the next server reads the config.yml the last one left, as after a restart. publish
 * swaps the update server and the URL property before the plug-in's check runs.
 */
package org.spigotmc.velocitapder;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spigotmc.velocitapder.utils.Color;

import com.sun.net.httpserver.HttpServer;
import standin.UpdateApi;

/**
 * Loads the plug-in from its build output on the stand-in server, as a server loads it, and drives
 * it with console lines. Alex is an operator, Bea is not. The update check asks the update stand-in,
 * which publishes no version unless a test says so.
 */
class JoinCommandsTest {
    /**
     * JUnit makes a new empty directory for each test, so a config.yml written in one test never
     * reaches another.
     */
    @TempDir
    File folder;
    /**
     * Collects everything the server, the console and players print; run empties it at the start
     * of each call.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    /**
     * Replaced by each publish call and stopped after every test.
     */
    private HttpServer updateApi;

    @BeforeEach
    void publishNothing() throws IOException {
        publish();
    }

    @AfterEach
    void stopUpdateApi() {
        updateApi.stop(0);
    }

    /*
    Restarts the update stand-in with these resource=version pairs and points the plug-in at it
     */
    private void publish(String... versions) throws IOException {
        // Null on the first call of a test; later calls stop the server they replace so none is
        // left running.
        if (updateApi != null) {
            updateApi.stop(0);
        }
        // Port 0 lets the system pick a free port, which the next line reads back.
        updateApi = UpdateApi.start(0, versions);
        // A system property holds for the whole JVM, so each later server in this JVM sees the
        // latest URL.
        System.setProperty("joincommands.update-url", "http://127.0.0.1:" + updateApi.getAddress().getPort() + "/");
    }

    /*
    Starts a server in the test's folder, loading the plug-in from target/classes
     */
    @BeforeEach
    void start() throws Exception {
        // Building the server makes it the one Bukkit.getServer returns; the autoflushing stream
        // writes straight into out.
        server = new Server(folder, new PrintStream(out, true, UTF_8));
        // Needs a prior build, since plugin.yml, config.yml and the classes are all read from
        // target/classes.
        server.load(new File("target/classes").toURI().toURL());
        run("op Alex");
    }

    /*
    Runs console lines and returns what they printed, without colour codes
     */
    private String run(String... lines) {
        // Clearing first means the result holds only this call's output, not the op line or
        // earlier commands.
        out.reset();
        for (String line : lines) {
            server.console(line);
        }
        return out.toString(UTF_8).replaceAll("\u00a7.", "");
    }

    private FileConfiguration saved() {
        // Read fresh on every call; the folder name comes from the name in plugin.yml.
        return FileConfiguration.load(new File(folder, "plugins/JoinCommands/config.yml"));
    }

    @Test
    void indexShowsVersionAndAuthorToPlayersOnly() {
        String index = run("as Bea jc");
        assertTrue(index.contains("Bea: ---- JoinCommands -- v1.0 ----"), index);
        assertTrue(index.contains("Bea: Author: [velocitapder]"), index);
        // The console's messages carry no "name: " prefix, unlike a player's.
        assertEquals("Only players can execute this command!\n", run("joincommands"));
    }

    @Test
    void helpPagesNeedAdmin() {
        String help = run("as Alex JoinCommands help");
        assertTrue(help.contains("Help Page 1/1") && !help.contains("Help Page 2/2"), help);
        assertTrue(run("as Alex joinc help 2").contains("Help Page 2/2"));
        assertEquals("Bea: You lack the required permission!\n", run("as Bea jc help"));
    }

    @Test
    void addfAndAddeSaveTheCommandToConfigYml() {
        // The stored command ends in a space and keeps [player] as typed; it is filled in only at
        // a join.
        assertTrue(run("as Alex jc addf say hi [player]").contains("Alex: Successfully added command: \nsay hi [player] "));
        run("as Alex jc adde give [player] bread");
        assertEquals(List.of("say hi [player] "), saved().getStringList("first-join.commands"));
        assertEquals(List.of("give [player] bread "), saved().getStringList("every-join.commands"));
        assertTrue(run("as Alex jc addf").contains("Try: /joincommands addf <command>"));
    }

    @Test
    void viewListsEachCommand() {
        run("as Alex jc addf say hi", "as Alex jc adde say again");
        String first = run("as Alex jc view first");
        // The view for first joins must not show the every-join command.
        assertTrue(first.contains("First Join") && first.contains("Alex: say hi \n") && !first.contains("again"), first);
        assertTrue(run("as Alex jc view every").contains("Alex: say again \n"));
        assertTrue(run("as Alex jc view").contains("Try: /joincommands view <first|every>"));
    }

    @Test
    void deleteRemovesOnlyAStoredCommand() {
        run("as Alex jc addf say hi", "as Alex jc adde say again");
        assertTrue(run("as Alex jc deletef say hi").contains("Successfully deleted command: \nsay hi "));
        run("as Alex jc deletee say again");
        assertEquals(List.of(), saved().getStringList("first-join.commands"));
        assertEquals(List.of(), saved().getStringList("every-join.commands"));
        // "say hi " was already deleted above, and "say bye" was never stored.
        assertTrue(run("as Alex jc deletef say bye").contains("That command does not exist in the config.yml"));
    }

    @Test
    void reloadLoadsConfigYmlAsItStands() {
        run("as Alex jc addf say hi");
        FileConfiguration edited = saved();
        // A hand edit with no trailing space, unlike the commands that addf stores.
        edited.set("first-join.commands", List.of("say edited"));
        edited.save(new File(folder, "plugins/JoinCommands/config.yml"));
        assertTrue(run("as Alex jc reload").contains("JoinCommands reloaded!"));
        assertTrue(run("as Alex jc view first").contains("Alex: say edited\n"), "a hand edit is loaded");
        run("as Alex jc addf say bye");
        // The new command is appended to the reloaded list, so the "say hi " written before the
        // edit is gone.
        assertEquals(List.of("say edited", "say bye "), saved().getStringList("first-join.commands"));
    }

    @Test
    void enableTogglesTheSwitchThatTheNextStartReads() throws Exception {
        run("as Alex jc addf say hi [player]", "as Alex jc adde say again [player]");
        // The first toggle turns the setting off, so the default config has first joins switched
        // on.
        assertTrue(run("as Alex jc enable first").contains("first-join: disabled (false)"));
        run("as Alex jc enable every");
        assertFalse(saved().getBoolean("first-join.enable") || saved().getBoolean("every-join.enable"));
        // The listener read its switches when it was built, so this server still runs joins as
        // before.
        assertTrue(run("join Bea").contains("say again Bea"), "the running listener keeps its switches");
        start();
        // Cem joins the new server for the first time, but with both switches off nothing runs.
        assertFalse(run("join Cem").contains("Cem"));
        assertTrue(run("as Alex jc enable first").contains("first-join: enabled (true)"));
        start();
        // Only first joins were switched back on, so Dan's join runs the first-join command but
        // not the every-join one.
        assertTrue(run("join Dan").contains("CONSOLE issued command: say hi Dan"));
    }

    @Test
    void firstJoinRunsItsCommandsOnceAsTheConsole() {
        run("as Alex jc addf say hi [player] and [player]");
        // Every [player] in the command is replaced, here twice.
        assertEquals("CONSOLE issued command: say hi Bea and Bea \n", run("join Bea"));
        // The server now remembers Bea, so her second join is not a first join and nothing runs.
        assertEquals("", run("join Bea"));
    }

    @Test
    void everyJoinRunsItsCommandsOnEachJoin() {
        run("as Alex jc adde say welcome [player]");
        assertEquals("CONSOLE issued command: say welcome Bea \n", run("join Bea"));
        assertEquals("CONSOLE issued command: say welcome Bea \n", run("join Bea"));
    }

    @Test
    void colorFormatsStringsAndLists() {
        assertEquals("\u00a7aHi \u00a7lthere", Color.format("&aHi &lthere"));
        // A null element comes back as an empty string, and a null list as an empty list.
        assertEquals(List.of("\u00a7cNo", ""), Color.format(Arrays.asList("&cNo", null)));
        assertEquals(List.of(), Color.format((List<String>) null));
    }

    @Test
    void operatorsAreToldOfAnotherPublishedVersion() throws Exception {
        publish("58175=v2.0 Beta");
        // The check runs on a scheduler thread; "stop" waits for it, so its messages are in the
        // output before run returns.
        assertEquals("Alex: [JoinCommands] Version 2.0 is available!\n"
                + "Alex: [JoinCommands] You are running version 1.0.\n", run("join Alex", "stop"));
        publish("58175=1.0");
        // The last "stop" shut down that server's scheduler, so a new server is needed for another
        // check.
        start();
        assertEquals("", run("join Alex", "stop"));
    }

    @Test
    void aFailedCheckIsReportedOnTheConsoleOnly() throws Exception {
        assertEquals("", run("join Bea", "stop"), "no check for a player who is not an operator");
        start();
        // With no version published, the update server answers 404, and only the console hears of
        // it.
        assertEquals("[JoinCommands] Attempted to check for update,\n"
                + "[JoinCommands] could not connect to spigotmc.org!\n", run("join Alex", "stop"));
        start();
        // The socket accepts connections but never answers, so the check waits for a reply.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("joincommands.update-url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            // No "stop" here, so the join must return within five seconds while the check is still
            // waiting.
            assertEquals("", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> run("join Alex")), "a silent host holds up no join");
        }
    }
}
