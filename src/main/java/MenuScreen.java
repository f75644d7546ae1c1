/*
 * Runs the game's menu screens as a small state machine, where a byte state chooses what paint
 * draws and how handleKey reacts. The host canvas passes each frame to paint and each key to
 * handleKey. Keys move a selection index, and the confirm key either switches state or turns the
 * choice into a command string that handleCommand passes to the host. Settings and help remember
 * the menu they were opened from, so going back returns there, while scores and credits always
 * return to the main menu. Flags for the music choice and for whether a save exists decide which
 * entries the menus allow.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏菜单类：负责显示和处理菜单界面
 * 包括主菜单、设置菜单、帮助菜单、游戏菜单等
 */
public class MenuScreen
{
  // 菜单状态常量
  private final byte SPLASH_SCREEN = 1; // 启动画面状态
  private final byte MAIN_MENU = 2; // 主菜单状态
  private final byte SETTINGS_MENU = 3; // 设置菜单状态
  private final byte HELP_MENU = 4; // 帮助菜单状态
  private final byte LEVEL_MENU = 5; // 游戏中菜单状态
  private final byte SCORE_MENU = 6; // 分数菜单状态
  private final byte CREDITS_MENU = 7; // 制作人员状态

  private int state = SPLASH_SCREEN; // 当前菜单状态，初始为启动画面
  /**
   * Shared by the main menu (0..6) and the in-game menu (0..5); each menu entry made through
   * handleCommand resets it to 0, so an index left from the larger menu does not point past the
   * smaller one.
   */
  private int selectedIndex; // 当前选中的菜单项索引

  // 图片资源
  private Image mainImage; // 菜单文本图片
  private Image selectImage; // 选择框图片
  private Image levelImage; // 游戏中菜单文本图片
  private Image splashImage; // 启动画面图片
  private Image backgroundImage; // 背景图片
  private Image settingsImage; // 设置文本图片
  /**
   * The layout below assumes this 176 by 220 screen: the button row is at y 206, the right button
   * at x 156 and the page arrows at x 88.
   */
  private final int screenWidth = 176; // 屏幕宽度
  private final int screenHeight = 220; // 屏幕高度
  private final Font font = DrawUtil.font; // 默认字体
  private boolean saveExists; // 是否存在存档
  /**
   * Cleared after a save from the in-game menu so the cursor skips the save entry (index 1);
   * handleCommand("游戏菜单") sets it again.
   */
  private boolean levelMenuUnlocked = true; // 游戏中菜单是否允许保存进度
  /**
   * Holds only the cursor on the settings screen; it becomes the real setting when confirmed, and
   * the back key resets it from musicOn.
   */
  private int musicSetting = 0; // 音乐设置，0=开启，1=关闭
  private boolean musicOn = true; // 音乐是否开启
  /**
   * When false, the three-entry help list is shown; when true, the text chosen by helpPage is
   * shown.
   */
  private boolean helpOpen = false; // 帮助内容是否打开
  private int helpPage = 0; // 帮助页码索引

  // 操作说明文字
  private final String[] controlsText =
  {
    "T菜单操作", "上/下键：移动光标", "左键/确定键：确定", "右软键：返回", "T游戏操作", "6/右键：主角右移",
    "4/左键：主角左移", "2/上键：主角跳跃", "#键：保存游戏", "左软键：调出菜单"
  };
  // 背景故事
  private final String[] storyPartOne =
  {
    "一个淘气的女孩，被", "送进了受尽老师管制", "的幼儿园里，每天的", "行动都被冰冷的哨音", "指挥着，有一天被冷", "落的她决定逃离幼儿", "园，当她离开那高墙", "的时候看见了草地、", "树木、马路，还有呼", "啸而过的汽车，终于", "感受到生活不再是灰", "黑、暗绿的走廊，看", "到的不再只是房檐间", "的一线天。"
  };
  // 游戏说明
  private final String[] storyPartTwo =
  {
    "该游戏是以动作为主", "的横板过关游戏。游", "戏中主角必须在小朋", "友和老师熟睡的时候", "开始出逃，不要把熟", "睡的人弄醒，在逃离", "过程时会出现捣蛋的", "小朋友，必须躲开他", "们的攻击，方向键操", "作，跳不过去的地方", "可以找看看附近是否", "有可以借助的道具！"
  };

  /**
   * Shared by all three help texts and reset to 0 whenever a text is opened; the key handler keeps
   * it within 0..1.
   */
  private int textPage = 0; // 文本页码索引
  private final int itemHeight = 30; // 菜单项高度
  /**
   * Passed as the line spacing to drawTextLines for every text page.
   */
  private final int itemSpacing = 30; // 菜单项间距
  private int creditsPage = 0; // 制作人员页码
  private Image helpImage; // 帮助文本图片
  private GameCanvas host; // 游戏画布引用
  /**
   * The state to return to when settings or help is left, recorded on entry from either the main
   * menu or the in-game menu.
   */
  private int returnState; // 返回状态
  private Image buttonImage; // 按钮图片
  /**
   * Filled by loadScores just before the score screen opens, because drawScores reads it without a
   * null check.
   */
  private int[] scores; // 存储分数的数组
  /**
   * Counts paint calls on the splash; paint leaves the splash after 18.
   */
  private int splashFrames = 0; // 启动画面帧数

  // 构造函数：初始化菜单资源和状态
  public MenuScreen( GameCanvas parent )
  {
    this.host = parent;
    this.backgroundImage = DrawUtil.loadImage( "/images/mainBack.png" );
    this.mainImage = DrawUtil.loadImage( "/images/main.png" );
    this.selectImage = DrawUtil.loadImage( "/images/mainSelect.png" );
    this.levelImage = DrawUtil.loadImage( "/images/game.png" );
    this.splashImage = DrawUtil.loadImage( "/images/splash.png" );
    this.settingsImage = DrawUtil.loadImage( "/images/set.png" );
    this.helpImage = DrawUtil.loadImage( "/images/help.png" );
    // buttonImage holds the button glyphs side by side in 13 px wide cells, and drawArrows and
    // drawPageArrows pick a cell by its x offset.
    this.buttonImage = DrawUtil.loadImage( "/images/button.png" );
    // 加载存档数据
    loadSaveData();
    // 播放菜单音乐
    parent.playMusic( "start" );
  }

  /**
   * 加载存档数据，检查是否存在存档
   */
  private void loadSaveData()
  {
    // Only the presence flag is kept, and it decides whether the load entry can be reached in the
    // main menu.
    SaveData data = new SaveData();
    this.saveExists = data.hasSave();
  }

  /**
   * 绘制主菜单界面
   * @param g 图形上下文
   * @param menuX 主菜单X坐标
   * @param menuY 主菜单Y坐标
   */
  private void drawMainMenu( Graphics g, int menuX, int menuY )
  {
    // 绘制背景
    g.drawImage( backgroundImage, 0, 0, 0 );
    // 绘制所有菜单项背景
    for ( int i = 0; i < 7; i++ )
    {
      // Each row is 21 px high; source row 0 of selectImage is the plain frame, and source row 21
      // is the highlighted frame drawn next over the selected row.
      DrawUtil.drawRegion( g, selectImage, 44, menuY + i * 21, 0, 0, selectImage
              .getWidth(), 21 );
    }
    // 高亮显示当前选中项
    DrawUtil.drawRegion( g, selectImage, 44, menuY + selectedIndex * 21, 0, 21,
                         selectImage.getWidth(), 21 );
    // 绘制菜单文本
    for ( int i = 0; i < 7; i++ )
    {
      // mainImage stacks the seven labels as 12 px strips, and strip i is drawn 5 px into row i so
      // it sits inside its frame; for example, i = 3 copies source y 36..47 to menuY + 68.
      DrawUtil.drawRegion( g, mainImage, menuX, menuY + 5 + i * 21, 0, i * 12,
                           mainImage.getWidth(), 12 );
    }
    // 绘制按钮
    drawArrows( g, 0 );
  }

  /**
   * 绘制游戏中菜单
   * @param g 图形上下文
   * @param menuX 菜单X坐标
   * @param menuY 菜单Y坐标
   */
  private void drawLevelMenu( Graphics g, int menuX, int menuY )
  {
    g.drawImage( backgroundImage, 0, 0, 0 );
    // Uses the same layout as the main menu but with six entries spaced 22 px apart and labels cut
    // from levelImage.
    for ( int i = 0; i < 6; i++ )
    {
      DrawUtil.drawRegion( g, selectImage, 44, menuY + i * 22, 0, 0, selectImage
              .getWidth(), 21 );
    }
    DrawUtil.drawRegion( g, selectImage, 44, menuY + selectedIndex * 22, 0, 21,
                         selectImage.getWidth(), 21 );
    for ( int i = 0; i < 6; i++ )
    {
      DrawUtil.drawRegion( g, levelImage, menuX, menuY + 5 + i * 22, 0, i * 12,
                           levelImage.getWidth(), 12 );
    }
    drawArrows( g, 0 );
  }

  /**
   * 绘制设置菜单，用于音乐开关
   * @param g 图形上下文
   * @param menuX 菜单X坐标
   * @param menuY 菜单Y坐标
   */
  private void drawSettingsMenu( Graphics g, int menuX, int menuY )
  {
    g.drawImage( backgroundImage, 0, 0, 0 );
    for ( int i = 0; i < 2; i++ )
    {
      DrawUtil.drawRegion( g, selectImage, 44, menuY + i * 25, 0, 0, selectImage
              .getWidth(), 21 );
    }
    // The highlight follows musicSetting, so row 0 means on and row 1 means off, 25 px apart.
    DrawUtil.drawRegion( g, selectImage, 44, menuY + musicSetting * 25, 0, 21,
                         selectImage.getWidth(), 21 );
    for ( int i = 0; i < 2; i++ )
    {
      DrawUtil.drawRegion( g, settingsImage, menuX, menuY + 5 + i * 25, 0,
                           i * 12, settingsImage.getWidth(), 12 );
    }
    // Both buttons are shown because both confirm and back act in settings.
    drawArrows( g, 2 );
  }

  /**
   * 绘制帮助内容
   * @param g 图形上下文
   */
  private void drawHelp( Graphics g )
  {
    if ( !helpOpen )
    {
      drawHelpMenu( g, ( screenWidth - helpImage.getWidth() ) / 2, ( screenHeight - helpImage
              .getHeight() ) / 2 - 10 );
    }
    else
    {
      // fillRect is limited by the current clip, so the clip is reset to the whole screen first to
      // make the black fill cover everything.
      g.setClip( 0, 0, screenWidth, screenHeight );
      g.setColor( 0x000000 );
      g.fillRect( 0, 0, screenWidth, screenHeight );
      g.setColor( 0xffffff );
      switch ( helpPage )
      {
        case 0:
          drawStoryPartOne( g );
          break;
        case 1:
          drawStoryPartTwo( g );
          break;
        case 2:
          drawControls( g );
          break;
      }
    }
  }

  /**
   * 绘制帮助菜单
   * @param g 图形上下文
   * @param menuX 菜单X坐标
   * @param menuY 菜单Y坐标
   */
  private void drawHelpMenu( Graphics g, int menuX, int menuY )
  {
    g.drawImage( backgroundImage, 0, 0, 0 );
    for ( int i = 0; i < 3; i++ )
    {
      DrawUtil.drawRegion( g, selectImage, 44, menuY + i * 21, 0, 0, selectImage
              .getWidth(), 21 );
    }
    // The list cursor is helpPage itself: 0 is the story, 1 is the game description and 2 is the
    // controls, matching the switch in drawHelp.
    DrawUtil.drawRegion( g, selectImage, 44, menuY + helpPage * 21, 0, 21,
                         selectImage.getWidth(), 21 );
    for ( int i = 0; i < 3; i++ )
    {
      DrawUtil.drawRegion( g, helpImage, menuX, menuY + 5 + i * 21, 0, i * 12,
                           helpImage.getWidth(), 12 );
    }
    drawArrows( g, 2 );
  }

  /**
   * 绘制背景故事
   * @param g 图形上下文
   */
  private void drawStoryPartOne( Graphics g )
  {
    // With eight lines per page, page n passes drawTextLines the start index 8n and the end index
    // 8(n+1).
    int linesPerPage = 8;
    switch ( textPage )
    {
      case 0:
      DrawUtil.drawTextLines( g, storyPartOne, 0, linesPerPage, itemSpacing,
                              -1 );
      break;
      case 1:
      DrawUtil.drawTextLines( g, storyPartOne, linesPerPage, linesPerPage * 2,
                              itemSpacing, -1 );
      break;
      case 2:
      DrawUtil.drawTextLines( g, storyPartOne, linesPerPage * 2,
                              linesPerPage * 3, itemSpacing, -1 );
      break;
    }
    drawArrows( g, 1 );
    // The page number is 1-based with two pages: on page 1 only the down arrow (cell at source x
    // 26) shows, and on page 2 only the up arrow (cell at source x 39), both drawn at x 88.
    drawPageArrows( g, textPage + 1, 2 );
  }

  /**
   * 绘制游戏说明
   * @param g 图形上下文
   */
  private void drawStoryPartTwo( Graphics g )
  {
    int linesPerPage = 8;
    switch ( textPage )
    {
      case 0:
      DrawUtil.drawTextLines( g, storyPartTwo, 0, linesPerPage, itemSpacing,
                              -1 );
      break;
      case 1:
      DrawUtil.drawTextLines( g, storyPartTwo, linesPerPage, linesPerPage * 2,
                              itemSpacing, -1 );
      break;
    }
    drawArrows( g, 1 );
    drawPageArrows( g, textPage + 1, 2 );
  }

  /**
   * 绘制操作说明
   * @param g 图形上下文
   */
  private void drawControls( Graphics g )
  {
    int linesPerPage = 8;
    switch ( textPage )
    {
      case 0:
      DrawUtil.drawTextLines( g, controlsText, 0, linesPerPage, itemSpacing,
                              -1 );
      break;
      case 1:
      DrawUtil.drawTextLines( g, controlsText, linesPerPage,
                              linesPerPage * 2, itemSpacing, -1 );
      break;
    }
    drawArrows( g, 1 );
    drawPageArrows( g, textPage + 1, 2 );
  }

  /**
   * 加载分数数据
   */
  private void loadScores()
  {
    ScoreData scoreData = new ScoreData();
    this.scores = scoreData.read();
  }

  /**
   * 绘制分数界面
   * @param g 图形上下文
   * @param startX 起始X坐标
   * @param startY 起始Y坐标
   * @param spacing 未使用
   */
  private final void drawScores( Graphics g, int startX, int startY,
                                 int spacing )
  {
    g.setColor( 0x000000 );
    g.fillRect( 0, 0, screenWidth, screenHeight );
    // 按五行平分可用高度
    int lineHeight = ( screenHeight - startY * 2 ) / 5;
    // With startY 20 from paint, lineHeight is (220 − 40) / 5 = 36, so the entries sit at y 20,
    // 56, 92 and so on.
    g.setColor( 0xffffff );
    g.setFont( font );
    for ( int i = 0; i < scores.length; i++ )
    {
      String scoreStr = Integer.toString( scores[i] );
      int scoreWidth = font.stringWidth( scoreStr );
      g.drawString( ( i + 1 ) + ".", startX, startY + lineHeight * i, 0 );
      // Right-aligns each score at startX from the right edge, so a score of pixel width w starts
      // at 176 − 20 − w.
      g.drawString( scoreStr, screenWidth - startX - scoreWidth,
                    startY + lineHeight * i, 0 );
    }
    drawArrows( g, 1 );
  }

  /**
   * 绘制当前菜单状态
   * @param g 图形上下文
   */
  public void paint( Graphics g )
  {
    switch ( state )
    {
      // The literal 1 here equals SPLASH_SCREEN, so the two must stay in step if the constants are
      // renumbered.
      case 1:
      g.drawImage( splashImage, ( screenWidth - splashImage.getWidth() ) / 2,
                   ( screenHeight - splashImage.getHeight() ) / 2,
                   0 );
      splashFrames++;
      // After 18 frames the image reference is dropped, because no code sets the state back to the
      // splash.
      if ( splashFrames >= 18 )
      {
        splashImage = null;
        state = MAIN_MENU;
      }
      break;
      case MAIN_MENU:
      // The main menu sits at a fixed y of 35 and is centred horizontally on the label strip
      // width.
      drawMainMenu( g, ( screenWidth - mainImage.getWidth() ) / 2, 35 );
      break;
      case SETTINGS_MENU:
      drawSettingsMenu( g, ( screenWidth - settingsImage.getWidth() ) / 2,
                        ( screenHeight - settingsImage.getHeight() ) / 2 - 15 );
      break;
      case HELP_MENU:
      drawHelp( g );
      break;
      case LEVEL_MENU:
      drawLevelMenu( g, ( screenWidth - levelImage.getWidth() ) / 2, 40 );
      break;
      case SCORE_MENU:
      drawScores( g, 20, 20, 30 );
      break;
      case CREDITS_MENU:
      drawCredits( g );
      break;
    }
  }

  /**
   * 绘制制作人员信息
   * @param g 图形上下文
   */
  private void drawCredits( Graphics g )
  {
    g.setClip( 0, 0, screenWidth, screenHeight );
    g.setColor( 0x000000 );
    g.fillRect( 0, 0, screenWidth, screenHeight );
    g.setColor( 0xffffff );
    int linesPerPage = 8;
    switch ( creditsPage )
    {
      case 0:
      DrawUtil.drawTextLines( g, DrawUtil.creditLines, 0, linesPerPage,
                              itemSpacing, -1 );
      break;
      case 1:
      DrawUtil.drawTextLines( g, DrawUtil.creditLines, linesPerPage,
                              DrawUtil.creditLines.length, itemSpacing,
                              -1 );
      break;
    }
    drawArrows( g, 1 );
  }

  /**
   * 处理按键事件
   * @param keyCode 按键代码
   */
  public void handleKey( int keyCode )
  {
    // 启动画面时任意键跳转主菜单
    if ( state == SPLASH_SCREEN )
    {
      // Any key skips the remaining splash frames, and that key does nothing else because all
      // other handling sits in the else branch.
      splashImage = null;
      state = MAIN_MENU;
    }
    else
    {
      switch ( state )
      {
        case MAIN_MENU:
        switch ( keyCode )
        {
          case Canvas.UP:
          // With no save, index 1 (load) is skipped both ways: up from 2 lands on 0, and down from
          // 0 lands on 2.
          if ( selectedIndex == 2 && !saveExists )
          {
            selectedIndex = 0;
          }
          else
          {
            // Adding 6 mod 7 steps back by one with wrap-around, so from 0 it gives 6, the exit
            // entry.
            selectedIndex = ( selectedIndex + 6 ) % 7;
          }
          break;
          case Canvas.DOWN:
          if ( selectedIndex == 0 && !saveExists )
          {
            selectedIndex = 2;
          }
          else
          {
            selectedIndex = ( selectedIndex + 1 ) % 7;
          }
          break;
        }
        break;
        case LEVEL_MENU:
        switch ( keyCode )
        {
          case Canvas.UP:
          // After a save, index 1 is skipped in the same way as the load entry in the main menu.
          if ( !levelMenuUnlocked && selectedIndex == 2 )
          {
            selectedIndex = 0;
          }
          else
          {
            selectedIndex = ( selectedIndex + 5 ) % 6;
          }
          break;
          case Canvas.DOWN:
          if ( !levelMenuUnlocked && selectedIndex == 0 )
          {
            selectedIndex = 2;
          }
          else
          {
            selectedIndex = ( selectedIndex + 1 ) % 6;
          }
          break;
        }
        break;
        case SETTINGS_MENU:
        switch ( keyCode )
        {
          case Canvas.UP:
          // There are only two choices, so both up and down just flip between 0 and 1.
          musicSetting = ( musicSetting + 1 ) % 2;
          break;
          case Canvas.DOWN:
          musicSetting = ( musicSetting + 1 ) % 2;
          break;
        }
        break;
        case HELP_MENU:
        if ( !helpOpen )
        {
          switch ( keyCode )
          {
            case Canvas.UP:
            // Adding 2 mod 3 steps up with wrap-around, so from 0 it gives 2.
            helpPage = ( helpPage + 2 ) % 3;
            break;
            case Canvas.DOWN:
            helpPage = ( helpPage + 1 ) % 3;
            break;
          }
        }
        else
        {
          switch ( helpPage )
          {
            case 0:
            case 1:
            case 2:
              switch ( keyCode )
              {
                case Canvas.UP:
                // Kept within 0..1, matching the two pages that drawPageArrows indicates.
                if ( textPage > 0 )
                {
                  textPage-- ;
                }
                break;
                case Canvas.DOWN:
                if ( textPage < 1 )
                {
                  textPage++ ;
                }
                break;
              }
              break;
          }
        }
        break;
      }
      // 确定键或左软键
      if ( 8 == keyCode || keyCode == -6 )
      {
        // The value 8 equals Canvas.FIRE, the same game-action scheme as the Canvas.UP and DOWN
        // checks above; this check runs after the navigation switch.
        switch ( state )
        {
          case MAIN_MENU:
          switch ( selectedIndex )
          {
            case 0:
            handleCommand( "新游戏" );
            break;
            case 1:
            handleCommand( "载入进度" );
            break;
            case 2:
            // Records the origin so that confirming or backing out of settings returns here.
            returnState = state;
            state = SETTINGS_MENU;
            break;
            case 3:
            returnState = state;
            state = HELP_MENU;
            break;
            case 4:
            // Scores are read again each time the screen opens.
            loadScores();
            state = SCORE_MENU;
            break;
            case 5:
            creditsPage = 0;
            state = CREDITS_MENU;
            break;
            case 6:
            handleCommand( "退出游戏" );
            break;
          }
          break;
          case LEVEL_MENU:
          switch ( selectedIndex )
          {
            case 0:
            handleCommand( "继续游戏" );
            break;
            case 1:
            // Locks the save entry and moves the cursor off it before the host saves, so index 1
            // cannot stay selected.
            levelMenuUnlocked = false;
            selectedIndex = 0;
            handleCommand( "保存进度" );
            break;
            case 2:
            returnState = state;
            state = SETTINGS_MENU;
            break;
            case 3:
            returnState = state;
            state = HELP_MENU;
            break;
            case 4:
            handleCommand( "主菜单" );
            break;
            case 5:
            handleCommand( "退出游戏" );
            break;
          }
          break;
          case SETTINGS_MENU:
          if ( musicSetting == 0 )
          {
            // Confirm commits the cursor choice to musicOn before the host is asked to resume
            // music.
            musicOn = true;
          }
          else
          {
            musicOn = false;
          }
          state = returnState;
          host.resumeMusic();
          break;
          case HELP_MENU:
          if ( !helpOpen )
          {
            // Each text opens at its first page.
            textPage = 0;
            helpOpen = true;
          }
          break;
        }
      }
      // 右软键处理
      if ( keyCode == -7 )
      {
        switch ( state )
        {
          case SCORE_MENU:
          state = MAIN_MENU;
          break;
          case SETTINGS_MENU:
          // Back discards the cursor change by resetting musicSetting from the last confirmed
          // musicOn.
          if ( musicOn )
          {
            musicSetting = 0;
          }
          else
          {
            musicSetting = 1;
          }
          state = returnState;
          break;
          case HELP_MENU:
          // Back first closes an open text to the list; only a second press leaves help, and it
          // resets the list cursor to the story.
          if ( helpOpen )
          {
            helpOpen = false;
          }
          else
          {
            helpPage = 0;
            state = returnState;
          }
          break;
          case CREDITS_MENU:
          state = MAIN_MENU;
          break;
        }
      }
    }
  }

  /**
   * Maps a command string to an action: new game, continue, save, load and exit go unchanged to
   * host.onCommand, while the main menu and the game menu are handled here by switching state, and
   * any other string is ignored.
   */
  public void handleCommand( String command )
  {
    if ( command.equals( "新游戏" ) )
    {
      host.onCommand( "新游戏" );
    }
    else if ( command.equals( "继续游戏" ) )
    {
      host.onCommand( "继续游戏" );
    }
    else if ( command.equals( "主菜单" ) )
    {
      // Checks for a save again so that a save made during play enables the load entry.
      loadSaveData();
      selectedIndex = 0;
      state = MAIN_MENU;
    }
    else if ( command.equals( "游戏菜单" ) )
    {
      // Entering the in-game menu makes saving available again.
      levelMenuUnlocked = true;
      selectedIndex = 0;
      state = LEVEL_MENU;
    }
    else if ( command.equals( "保存进度" ) )
    {
      host.onCommand( "保存进度" );
    }
    else if ( command.equals( "载入进度" ) )
    {
      host.onCommand( "载入进度" );
    }
    else if ( command.equals( "退出游戏" ) )
    {
      host.onCommand( "退出游戏" );
    }
  }

  /**
   * Returns the last confirmed music choice, not the settings cursor.
   */
  public boolean isMusicOn()
  {
    return musicOn;
  }

  /**
   * 绘制页面方向箭头
   * @param g 图形上下文
   * @param page 当前页码
   * @param totalPages 总页数
   */
  private final void drawPageArrows( Graphics g, int page, int totalPages )
  {
    if ( page > 1 )
    {
      DrawUtil.drawRegion( g, buttonImage, 88, 206, 39, 0, 13, 14 );
    }
    if ( page < totalPages )
    {
      DrawUtil.drawRegion( g, buttonImage, 88, 206, 26, 0, 13, 14 );
    }
  }

  /**
   * 根据状态绘制左右按钮
   * @param g 图形上下文
   * @param arrowState 按钮状态（0=左按钮，1=右按钮，2=左右按钮）
   */
  private final void drawArrows( Graphics g, int arrowState )
  {
    // The left button is copied from source x 0 to screen x 5 and the right button from source x
    // 13 to screen x 156; state 2 draws both.
    switch ( arrowState )
    {
      case 0:
      DrawUtil.drawRegion( g, buttonImage, 5, 206, 0, 0, 13, 14 );
      break;
      case 1:
      DrawUtil.drawRegion( g, buttonImage, 156, 206, 13, 0, 13, 14 );
      break;
      case 2:
      DrawUtil.drawRegion( g, buttonImage, 5, 206, 0, 0, 13, 14 );
      DrawUtil.drawRegion( g, buttonImage, 156, 206, 13, 0, 13, 14 );
      break;
    }
  }
}
