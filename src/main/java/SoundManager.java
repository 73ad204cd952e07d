import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the music tracks /music<n>.mid with the host's media player. A track that cannot be
 * opened or played leaves the game silent.
 */
public final class SoundManager
{
   /** The track now playing, -1 for none. */
   int current = -1;

   Player player;

   final void play(int track)
   {
      stop();
      current = track;
      try
      {
         player = Manager.createPlayer(getClass().getResourceAsStream("/music" + track + ".mid"), "audio/midi");
         player.start();
      }
      catch (Exception e)
      {
         player = null;
      }
   }

   /**
    * A started player refuses setLoopCount, so the track is stopped around it.
    */
   final void loop(int count)
   {
      if (player != null)
      {
         try
         {
            player.stop();
            player.setLoopCount(count);
            player.start();
         }
         catch (Exception e)
         {
         }
      }
   }

   final void stop()
   {
      current = -1;
      if (player != null)
      {
         player.close();
         player = null;
      }
   }

   final void pause()
   {
      if (player != null)
      {
         try
         {
            player.stop();
         }
         catch (Exception e)
         {
         }
      }
   }

   final void resume()
   {
      if (player != null)
      {
         try
         {
            player.start();
         }
         catch (Exception e)
         {
         }
      }
   }
}
