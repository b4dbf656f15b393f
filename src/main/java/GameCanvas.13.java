import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// Game loop, sound and resource handling, text and record storage, and the
// target tracking. Members used here but declared in other parts of this class:
//   public static void initGame()
//   public static void changeState(int actorId, int state)
//   public static boolean renderFrame(Graphics graphics)
//   public static void resetCounters()
//   public static void checkStart()
public final class GameCanvas extends FullCanvas implements Runnable {
   static int pauseTicks = 0;

   public static long baseTime = 0L;

   public static boolean[] backupFlags;

   public static short[] tileData;

   public static String versionKey = "MIDlet-Version";

   public static boolean loaded;

   public static long currentTime;

   public static long frameTime;

   public static boolean needsRedraw;

   public static boolean needsRedraw2;

   public static String bottomText;

   public static int currentStage;

   public static boolean gameStarted;

   public static int rowCount;

   public static int panelWidth;

   public static int mode3;

   static Sprite labelFont;

   static Sprite cutLayer;

   static Sprite endLayer;

   static Sprite menuLayer;

   static Sprite creditsLayer;

   public static int[] indexTable;

   public static boolean waiting;

   public static int bonusCount;

   public static String statusText;

   public static Object[] actorData;

   public static short[] attrTable;

   public static boolean[] flags;

   public static short[] configValues;

   public static Object cachedObject;

   public static short lastX;

   public static short lastY;

   public static short lastZ;

   public static boolean isBlocked;

   public static Sprite[] sprites;

   public static Object[] cachedObjects;

   public static short[] cachedShorts;

   public static boolean flipped;

   public static byte phase;

   public static Image backdropImage;

   public static String[] labels;

   public static boolean stopRequested;

   // bit 1: running, bit 2: paused
   public static int stateFlags = 0;

   public static Image offscreenImage;

   public static Graphics offscreenGraphics;

   public static DirectGraphics offscreenDirect;

   public static Graphics screenGraphics;

   public static DirectGraphics screenDirect;

   static Sprite bgLayer;

   static Sprite splashSprite;

   static Sprite introLayer;

   static Sprite overlayLayer;

   public static Sound[] sounds = new Sound[22];

   static String resourceName;

   static int resourceCount;

   static int[] resourceOffsets;

   static byte[][] resourceData;

   public static String[][] textTable = (String[][])null;

   static String platform = "NotSet";

   static int platformType = -1;

   // Moves the actor data towards the tracked target, spreading the distance
   // over the frames that are left.
   public static void trackTarget() {
      if(cachedObject != null && attrTable[19] == -1 && (attrTable[18] == 3 || attrTable[18] == 1)) {
         Object[] target = (Object[])cachedObject;
         short[] targetData = (short[])target[1];
         if(targetData[17] != 0) {
            return;
         }

         int remaining = attrTable[26] - attrTable[27];
         short goalX;
         short goalY;
         short goalZ;
         if(attrTable[18] == 3) {
            boolean mirrored = targetData[1] == 74 || targetData[1] == 73 || targetData[1] == 108 || targetData[1] == 109;
            if(targetData[18] != 30 && targetData[18] != 31) {
               short action = chooseAction(target, true);
               if(action == 49) {
                  short savedFlags = targetData[21];
                  if(attrTable[5] < targetData[5]) {
                     targetData[21] |= 2;
                  } else if(attrTable[5] > targetData[5]) {
                     targetData[21] &= ~2;
                  }

                  ActorLogic.setAction(target, 0, (short)49, (short)0, false);
                  targetData[21] = savedFlags;
               } else {
                  if(mirrored) {
                     targetData[21] ^= 2;
                  }

                  ActorLogic.setAction(target, 4, action, (short)0, false);
                  if(mirrored) {
                     targetData[21] ^= 2;
                  }
               }
            } else {
               ActorLogic.setAction(target, 4, (short)35, (short)0, false);
            }

            short[] origin = (short[])((Object[])target[3])[0];
            int stepX;
            int stepY;
            if(mirrored) {
               stepX = 0;
               stepY = 0;
            } else {
               stepX = targetData[5] - origin[35];
               stepY = targetData[6] - origin[36];
            }

            int distance = targetData[11] + stepX * remaining - attrTable[5];
            if(distance < 0) {
               distance = -distance;
            }

            int frames = distance / 30 + 3;
            if(frames < remaining) {
               if(--frames <= 0) {
                  frames = 1;
               }

               int totalX = attrTable[8] * remaining;
               int totalY = attrTable[9] * remaining;
               int totalZ = attrTable[10] * remaining;
               attrTable[26] = (short)(frames + attrTable[27]);
               remaining = frames;
               attrTable[8] = (short)(totalX / remaining);
               attrTable[9] = (short)(totalY / remaining);
               attrTable[10] = (short)(totalZ / remaining);
               int restX = totalX - attrTable[8] * remaining;
               int restY = totalY - attrTable[9] * remaining;
               int restZ = totalZ - attrTable[10] * remaining;
               ActorLogic.move(actorData, restX, restY, restZ, 1);
            }

            goalX = (short)(targetData[11] + stepX * remaining);
            goalY = targetData[12];
            goalZ = targetData[13];
         } else {
            goalX = targetData[5];
            goalY = targetData[6];
            goalZ = targetData[7];
         }

         int dx = goalX - lastX;
         int dy = goalY - lastY;
         int dz = goalZ - lastZ;
         short preservedX = attrTable[30];
         short preservedY = attrTable[31];
         short preservedZ = attrTable[32];
         if(remaining <= 0) {
            if(attrTable[18] != 3) {
               ActorLogic.move(actorData, dx, dy, dz, 1);
            }
         } else {
            int parts = remaining + 1;
            int shareX = dx / parts;
            int shareY = dy / parts;
            int shareZ = dz / parts;
            int leftX = dx - shareX * remaining;
            int leftY = dy - shareY * remaining;
            int leftZ = dz - shareZ * remaining;
            attrTable[8] += (short)shareX;
            attrTable[9] += (short)shareY;
            attrTable[10] += (short)shareZ;
            ActorLogic.move(actorData, leftX, leftY, leftZ, 1);
            lastX = goalX;
            lastY = goalY;
            lastZ = goalZ;
         }

         attrTable[30] = preservedX;
         attrTable[31] = preservedY;
         attrTable[32] = preservedZ;
         return;
      }
   }

   public static void copySettings() {
      backupFlags[2] = flags[2];
      backupFlags[3] = flags[3];

      for(int index = 0; index < 6; ++index) {
         tileData[index] = configValues[index];
      }
   }

   public GameCanvas() {
      try {
         detectPlatform();
         Sprite.workBuffer = new byte[61440];
         initGame();
      } catch (Exception e) {
         ;
      }

      stateFlags |= 1;
   }

   public void loadAssets() {
      try {
         offscreenImage = Image.createImage(440, 232);
         offscreenGraphics = offscreenImage.getGraphics();
         offscreenDirect = DirectUtils.getDirectGraphics(offscreenGraphics);
      } catch (Exception e) {
         ;
      }

      loadText();
      loadResourceFile("/d0", true);
      bgLayer = new Sprite();
      bgLayer.load(getResource(0, false), 0, true);
      menuLayer = new Sprite();
      menuLayer.load(getResource(1, false), 0, true);

      byte[] result = getResource(2, false);
      Sprite.charMap = new char[result.length];

      for(int index = 0; index < result.length; ++index) {
         Sprite.charMap[index] = (char)result[index];
      }

      result = null;
      splashSprite = new Sprite();
      splashSprite.load(getResource(3, false), 0, true);
      loaded = true;
      introLayer = new Sprite();
      introLayer.load(getResource(4, false), 0, true);
      labelFont = new Sprite();
      labelFont.load(getResource(5, false), 0, true);
      endLayer = new Sprite();
      endLayer.load(getResource(6, false), 0, true);
      endLayer.setArea(0, 0, -1, -1);
      overlayLayer = new Sprite();
      overlayLayer.load(getResource(7, false), 0, true);
      overlayLayer.setArea(0, 0, -1, -1);
      overlayLayer.prepare();
      cutLayer = new Sprite();
      cutLayer.load(getResource(8, false), 0, true);
      cutLayer.setArea(0, 0, -1, -1);
      cutLayer.prepare();
      creditsLayer = new Sprite();
      creditsLayer.load(getResource(9, false), 0, true);
      releaseResources();
      changeState(17, -1);
   }

   public void run() {
      loadAssets();

      try {
         while((stateFlags & 1) != 0) {
            Thread.yield();
            frameTime = currentTime;
            currentTime = System.currentTimeMillis();
            if(pauseTicks == 0) {
               if((stateFlags & 2) == 0) {
                  this.repaint();
                  this.serviceRepaints();
               }
            } else if(pauseTicks > 0) {
               --pauseTicks;
               Thread.yield();
            }

            try {
               Thread.sleep('\n');
               long elapsed;
               do {
                  elapsed = System.currentTimeMillis() - currentTime;
                  Thread.sleep(2L);
               } while(elapsed < 83L && elapsed >= 0L);
            } catch (Exception e) {
               ;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      stopAllSounds();
      CMIDlet.midletInstance.destroyApp(true);
   }

   public void suspend() {
      stopAllSounds();
      stateFlags |= 2;
      stopRequested = true;
      checkStart();
   }

   public void resume() {
      if((stateFlags & 2) != 0) {
         stateFlags &= -3;
      }

      needsRedraw2 = true;
   }

   public void clearDisplay() {
      Display.getDisplay(CMIDlet.midletInstance).setCurrent(null);
   }

   public void paint(Graphics graphics) {
      if(graphics == null) {
         return;
      }

      screenGraphics = graphics;
      screenDirect = DirectUtils.getDirectGraphics(graphics);
      if((stateFlags & 2) != 0) {
         return;
      }

      try {
         if(!renderFrame(graphics)) {
            stateFlags &= -2;
         }
      } catch (Exception e) {
         ;
      }
   }

   public static synchronized void saveRecord(byte[] data, int length) {
      try {

         try {
            RecordStore.deleteRecordStore("RockTheRim");
         } catch (Exception e) {
            ;
         }

         RecordStore store = RecordStore.openRecordStore("RockTheRim", true);
         store.addRecord(data, 0, data.length);
         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

   }

   public static synchronized byte[] loadRecord(int expectedLength) {
      byte[] result = null;

      try {
         RecordStore store = RecordStore.openRecordStore("RockTheRim", true);
         if(store.getNumRecords() != 0) {
            result = store.getRecord(1);
         }

         store.closeRecordStore();
         if(result != null && result.length != expectedLength) {
            RecordStore.deleteRecordStore("RockTheRim");
            result = null;
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   public void showNotify() {
      if(pauseTicks < 0) {
         pauseTicks = 20;
      }

      resetCounters();
      this.resume();
   }

   public void hideNotify() {
      sleepMs(10);
      pauseTicks = -1;
      resetCounters();
      this.suspend();
   }

   public void keyRepeated(int keyCode) {
   }

   public static int mapKeyCode(int code) {
      if(platformType != 2) {
         switch(code) {
            case -7:
               return 131072;
            case -6:
               return 262144;
            case -5:
               return 65536;
            case -4:
               return 32768;
            case -3:
               return 16384;
            case -2:
               return 8192;
            case -1:
               return 4096;
            case 22:
               return 524288;
            case 35:
               return 2048;
            case 42:
               return 1024;
            case 48:
               return 1;
            case 49:
               return 2;
            case 50:
               return 4;
            case 51:
               return 8;
            case 52:
               return 16;
            case 53:
               return 32;
            case 54:
               return 64;
            case 55:
               return 128;
            case 56:
               return 256;
            case 57:
               return 512;
            default:
               return 0;
         }
      } else {
         switch(code) {
            case -7:
               return 131072;
            case -6:
               return 262144;
            case -5:
               return 65536;
            case -4:
               return 32768;
            case -3:
               return 16384;
            case -2:
               return 8192;
            case -1:
               return 4096;
            case 22:
               return 524288;
            case 35:
               return 2048;
            case 42:
               return 1024;
            case 48:
               return 1;
            case 49:
               return 1;
            case 50:
               return 2;
            case 51:
               return 128;
            case 52:
               return 16;
            case 53:
               return 65536;
            case 54:
               return 64;
            case 55:
               return 128;
            case 56:
               return 512;
            case 57:
               return 8;
            default:
               return 0;
         }
      }
   }

   public static void loadSound(int index) {
      byte[] data = getResource(index, false);
      boolean loop = index < 3;

      try {
         Sound sound = new Sound(data, loop ? 5 : 1);
         sounds[index] = sound;
      } catch (Exception e) {
         ;
      }

      data = null;
   }

   static void loadSounds(int from, int to) {
      for(int index = from; index < to; ++index) {
         loadSound(index);
      }
   }

   public static void playSound(int index) {
      if(!flags[0]) {
         return;
      }

      playSoundEffect(index, false, false);
   }

   public static void playSoundEffect(int index, boolean unusedA, boolean unusedB) {
      if(!flags[0]) {
         return;
      }

      if(index < 0 || index >= 22 || sounds == null || sounds[index] == null) {
         return;
      }

      int playing = findFreeSoundSlot();
      if(playing != index && playing != 3 && playing != 4) {
         stopAllSounds();

         try {
            sounds[index].play(1);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public static int findFreeSoundSlot() {
      int slot = -1;

      for(int index = 0; index < 22; ++index) {
         if(sounds != null && sounds[index] != null && sounds[index].getState() == 0) {
            slot = index;
            break;
         }
      }

      return slot;
   }

   public static void stopAllSounds() {
      for(int index = 0; index < 22; ++index) {
         stopSound(index);
      }
   }

   public static void stopSound(int index) {
      if(index < 0 || index >= 22 || sounds == null || sounds[index] == null) {
         return;
      }

      try {
         if(sounds[index].getState() == 0) {
            sounds[index].stop();
         }
      } catch (Exception e) {
         ;
      }
   }

   public static String getText(int row, int col) {
      try {
         return textTable[row][col];
      } catch (Exception e) {
         return null;
      }
   }

   static boolean loadResourceFile(String path, boolean unused) {
      releaseResources();
      resourceName = path;

      try {
         System.gc();
         InputStream in = "a".getClass().getResourceAsStream(path);
         System.gc();
         resourceCount = in.read() & 255;
         resourceCount += (in.read() & 255) << 8;
         resourceOffsets = new int[resourceCount];

         for(int index = 0; index < resourceCount; ++index) {
            resourceOffsets[index] = in.read() & 255;
            resourceOffsets[index] += (in.read() & 255) << 8;
            resourceOffsets[index] += (in.read() & 255) << 16;
            resourceOffsets[index] += (in.read() & 255) << 24;
         }

         resourceData = new byte[resourceCount][];

         for(int entry = 0; entry < resourceCount - 1; ++entry) {
            int size = resourceOffsets[entry + 1] - resourceOffsets[entry];
            if(size > 0) {
               resourceData[entry] = new byte[size];

               for(int pos = 0; pos < size; ++pos) {
                  resourceData[entry][pos] = (byte)in.read();
               }
            }
         }

         in.close();
         in = null;
         System.gc();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   static void releaseResources() {
      resourceName = null;
      resourceOffsets = null;
      resourceData = (byte[][])null;
      resourceCount = 0;
      System.gc();
   }

   static byte[] getResource(int index, boolean unused) {
      if(index >= 0 && index < resourceCount - 1) {
         return resourceOffsets[index + 1] - resourceOffsets[index] == 0 ? null : resourceData[index];
      }
      return null;
   }

   public static void loadText() {
      loadResourceFile("/d3", true);
      textTable = new String[14][];

      for(int table = 0; table < 14; ++table) {
         byte[] result = getResource(table, false);
         int count = 0;

         int cursor;
         for(int pos = 0; pos < result.length; ++pos) {
            if(result[pos] == 0) {
               ++count;
            }
         }

         textTable[table] = new String[count];
         int next = 0;
         int start = 0;
         cursor = 0;

         // entries are zero-terminated strings
         for(int pos = 0; pos < result.length; ++pos) {
            if(result[pos] == 0) {
               textTable[table][next] = new String(result, start, pos - start);
               ++next;
               start = pos + 1;
            }
         }
      }

      releaseResources();
   }

   static short readShort(byte[] data, int offset) {
      short value = (short)(data[offset++] & 255 | (data[offset++] & 255) << 8);
      return value;
   }

   static void drawLayer(Sprite layer, int x, int y) {
      layer.draw(offscreenGraphics, 0, x, y, 0, 0, 0);
   }

   static final void sleepMs(int millis) {
      try {
         Thread.sleep((long)millis);
      } catch (Exception e) {
         ;
      }

   }

   public static final int randomInt(int bound) {
      return Math.abs(CMIDlet.random.nextInt()) % bound;
   }

   static final void detectPlatform() {
      try {
         platform = System.getProperty("microedition.platform");
         if(platform == null) {
            platform = "NotSet";
         } else {
            if(!platform.startsWith("Nokia3650")) {
               return;
            }

            platformType = 2;
         }
      } catch (Exception e) {
         ;
      }
   }
}
