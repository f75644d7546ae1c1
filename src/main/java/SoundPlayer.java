import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 声音播放器类：负责加载、播放和管理音效
 * 支持MIDI、WAV和MP3格式音频文件
 */
public class SoundPlayer
{
  private Player player; // 媒体播放器对象

  /**
   * 加载并预取指定路径的音频文件
   * @param resourcePath 音频文件路径
   */
  public void play( String resourcePath )
  {
    try
    {
      InputStream inputStream = getClass().getResourceAsStream( resourcePath );
      // Stays null when the path matches none of the extensions below.
      String mimeType = null;
      // 根据文件扩展名确定MIME类型
      if ( resourcePath.indexOf( ".mid" ) == -1
              && resourcePath.indexOf( ".MID" ) == -1 )
      {
        // Extensions are matched anywhere in the path. MIDI is checked first in either case, while
        // WAV is matched only in lower case.
        if ( resourcePath.indexOf( ".wav" ) != -1 )
        {
          mimeType = "audio/x-wav";
        }
        else if ( resourcePath.indexOf( ".mp3" ) != -1
                || resourcePath.indexOf( ".MP3" ) != -1 )
        {
          mimeType = "audio/mpeg";
        }
      }
      else
      {
        mimeType = "audio/midi";
      }
      // The player is realized and prefetched here but not started; start() begins playback. A
      // player from an earlier call is released first.
      release();
      player = Manager.createPlayer( inputStream, mimeType );
      player.realize();
      player.prefetch();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * 设置音频循环次数
   * @param loopCount 循环次数
   */
  public void setLoopCount( int loopCount )
  {
    if ( this.player != null )
    {
      // MMAPI rejects setLoopCount on a started or closed player with IllegalStateException, so
      // those states are skipped.
      if ( this.player.getState() != Player.CLOSED
              && this.player.getState() != Player.STARTED )
      {
        this.player.setLoopCount( loopCount );
      }
    }
  }

  /**
   * 开始播放音频
   */
  public void start()
  {
    try
    {
      if ( this.player != null
              && this.player.getState() != Player.STARTED )
      {
        this.player.start();
      }
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * 停止音频播放
   */
  public void stop()
  {
    try
    {
      if ( this.player != null )
      {
        this.player.stop();
      }
    }
    catch ( Exception e )
    {}
  }

  /**
   * 释放音频资源
   */
  public void release()
  {
    try
    {
      if ( this.player != null )
      {
        // Stops first if playing, deallocates, then closes. The player is nulled so later calls do
        // nothing.
        if ( this.player.getState() == Player.STARTED )
        {
          this.player.stop();
        }
        this.player.deallocate();
        this.player.close();
        this.player = null;
      }
    }
    catch ( Exception e )
    {}
  }
}
