/*
 * Checks that GamesFolder lists only the .swf files of its folder, in name order, and starts the
 * browser command with the path of the chosen game.
 */
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;

public class GamesFolderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsSwfFilesAndOpensOneWithTheBrowser() throws Exception {
		File game = folder.newFile("whackamole.swf");
		folder.newFile("notes.txt");
		folder.newFile("asteroids.swf");

		// "rm" as the browser: opening the game removes it
		GamesFolder games = new GamesFolder(folder.getRoot().getPath(), "rm");
		// notes.txt is left out, and asteroids comes before whackamole although it was created
		// later.
		assertArrayEquals(new String[] { "asteroids.swf", "whackamole.swf" }, games.getFiles());
		games.run_game("whackamole.swf");
		// The command runs as its own process, so the test waits for the file to vanish.
		Wait.until("the browser was given the game's path", () -> !game.exists());
	}
}
