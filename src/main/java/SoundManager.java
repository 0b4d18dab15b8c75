/*
 * Loads a typewriter click into an audio Clip once, at construction, and replays it on each
 * keydown. A failed load leaves the clip null, and playback then does nothing.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class SoundManager
{
	
	private Clip typewriter_clip = null;
	
	public SoundManager()
	{
		load();
	}
	
	public void playKeydown()
	{
		if (typewriter_clip != null)
		{
			// Stopping and rewinding before start makes each press restart the sound from the
			// beginning instead of being ignored while the previous one plays.
			typewriter_clip.stop();
			typewriter_clip.setFramePosition(0);
			typewriter_clip.start();
		}
	}
	
	private void load()
	{
		///////////////////////////////////////////////////////////////////////////////////////////////
		// Create audio_stream from file or ressource
		///////////////////////////////////////////////////////////////////////////////////////////////
		
		InputStream audio_stream = null;
		// A typewriter.wav in the working directory takes precedence over the bundled resource.
		try
		{
			
			// Try open file, otherwise ressource
			audio_stream = new BufferedInputStream(
					(new File("typewriter.wav").exists()
							? new FileInputStream("typewriter.wav")
							: ResourceHandler.getResourceAsStream("/typewriter.wav")));
			
			// Load clip from audio_stream
			typewriter_clip = AudioSystem.getClip();
			AudioInputStream in = AudioSystem.getAudioInputStream(audio_stream);
			typewriter_clip.open(in);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Clears a clip that was obtained but failed to open, so playKeydown never uses it.
			typewriter_clip = null;
		}
		finally
		{
			// Clip.open has already read the data, so the stream is closed here whether loading
			// succeeded or not; close errors are ignored.
			try { if (audio_stream != null) audio_stream.close(); } catch (IOException e) { }
		}
		
	}
	
}
