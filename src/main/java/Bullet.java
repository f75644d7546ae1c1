import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 子弹类：管理游戏中的子弹对象，包括移动、绘制和状态管理
 */
public class Bullet extends PlayerData
{
  /**
   * Gravity adds 2 to this on every update; negative values move the bullet upward.
   */
  private int verticalSpeed; // 垂直移动速度
  /**
   * Horizontal step per update. It starts at -5, so the bullet moves left.
   */
  private int horizontalSpeed; // 水平移动速度
  private static Image bulletImage; // 子弹图片
  private int bounceCount; // 落地计数器
  private static GameCanvas host; // 游戏画布引用

  /**
   * 默认构造函数
   */
  public Bullet()
  {
    // True marks the bullet as active. It is cleared when the bullet reaches the bottom a second
    // time or hits the player.
    this.active = true; // 设为有效
    this.verticalSpeed = 0; // 垂直速度初始值
    this.horizontalSpeed = -5; // 水平速度初始值
  }

  /**
   * 保存子弹状态到数据流
   * @param out 输出数据流
   */
  public final void save( DataOutputStream out )
  {
    // Field order after the superclass data must match load exactly.
    super.save( out );
    try
    {
      out.writeInt( this.mode ); // 保存模式
      out.writeInt( this.verticalSpeed ); // 保存垂直速度
      out.writeInt( this.horizontalSpeed ); // 保存水平速度
      out.writeInt( this.bounceCount ); // 保存计数
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * 从数据流加载子弹状态
   * @param in 输入数据流
   */
  public final void load( DataInputStream in )
  {
    super.load( in );
    try
    {
      this.mode = in.readInt();
      this.verticalSpeed = in.readInt();
      this.horizontalSpeed = in.readInt();
      this.bounceCount = in.readInt();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * 初始化子弹资源
   * @param parent 游戏画布
   */
  public static void init( GameCanvas parent )
  {
    Bullet.host = parent;
    Bullet.bulletImage = DrawUtil.loadImage( "/images/bullet.png" );
  }

  /**
   * 绘制子弹对象
   * @param g 图形上下文
   */
  public void paint( Graphics g )
  {
    // Each paint advances one step before drawing.
    update();
    drawBullet( g );
  }

  /**
   * 更新子弹状态
   */
  private void update()
  {
    moveX( this.horizontalSpeed );
    moveY( this.verticalSpeed );
    this.verticalSpeed += 2;
    // 检查是否到达特定高度，改变移动方向
    if ( this.positionY > 100 && this.horizontalSpeed == -5 )
    {
      // The first pass below y 100 on the initial arc bounces the bullet up at -12 and slows it to
      // -3.
      this.verticalSpeed = -12;
      this.horizontalSpeed = -3;
    }
    // 检查垂直速度是否为0，改变水平速度
    if ( this.verticalSpeed == 0 )
    {
      // Speed reaches 0 at the top of a bounce, e.g. 6 updates after -12, and the horizontal step
      // then drops to -2.
      this.horizontalSpeed = -2;
    }
    // 检查是否到达底部
    if ( this.positionY > 175 - 10 )
    {
      // The first update below y 165 bounces the bullet at -16. The next one ends the bullet and
      // resets the counter.
      switch ( ++this.bounceCount )
      {
        case 1:
        this.verticalSpeed = -16;
        break;
        case 2:
        this.bounceCount = 0;
        this.active = false;
        break;
      }
    }
  }

  /**
   * 绘制子弹图像
   * @param g 图形上下文
   */
  private void drawBullet( Graphics g )
  {
    // Only X is converted for level scrolling; Y is used directly as a screen coordinate.
    g.drawImage( bulletImage, host.level.toScreenX( this.positionX ),
                 this.positionY, 0 );
  }

  /**
   * 检查子弹与玩家的碰撞
   * @param player 玩家对象
   */
  public void checkHit( PlayerCharacter player )
  {
    // 检查碰撞条件
    if ( host.player.active )
    {
      // Checked only while host.player.active is true.
      if ( this.positionX + this.width > player.positionX
              && this.positionX < player.positionX + player.width )
      {
        if ( this.positionY > player.positionY - player.height
                && this.positionY + this.height < player.positionY )
        {
          this.active = false;
          host.player.blood-- ;
          // 玩家耐久耗尽时扣除一次重试机会
          if ( host.player.blood <= 0 )
          {
            // When blood runs out, one retry is used and blood is reset to 3.
            host.retries-- ;
            host.player.blood = 3;
            host.player.active = false;
          }
          else
          {
            // A hit that leaves blood above 0 only triggers the screen flash.
            host.flashScreen = true;
          }
        }
      }
    }
  }
}
