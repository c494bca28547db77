package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Singleton that draws the part of the scene shown through the viewport.
 *
 * When buffered, tiles are drawn into an off-screen image before being drawn onscreen.
 */
public final class SceneView
{
    /**
     * Off-screen image holding a grid of tiles that wraps around in both directions. initBuffers
     * creates it only while it is null, so it keeps its size across buffered loads until reset()
     * clears it.
     */
    private Image buffer;
    /**
     * Graphics of the buffer image; drawCell draws every buffered tile through it.
     */
    private Graphics bufferGraphics;
    /**
     * Ring of map column indices, one per buffer column slot, where -1 marks a slot that has not
     * been filled yet. bufferStartX is the slot holding the leftmost column, and the slot just
     * before it (wrapping) holds the rightmost.
     */
    private int bufferColumns[];
    /**
     * Ring of map row indices, one per buffer row slot, kept in the same way as bufferColumns,
     * with bufferStartY as the top slot.
     */
    private int bufferRows[];
    /**
     * Slot index in bufferColumns where the leftmost buffered map column sits. It moves around the
     * ring as the view scrolls, so columns are not copied.
     */
    private int bufferStartX;
    private int bufferStartY;
    
    /**
     * Null before a scene is loaded and after reset(). containsCell checks for that; paint and
     * most getters expect a loaded map.
     */
    private TileMap map;
    /**
     * Every sprite added to the scene, with no duplicates because addSprite checks contains first.
     */
    private Vector sprites = new Vector();
    /**
     * Sprites that passed culling in the latest drawSprites call. It is cleared and refilled on
     * every call.
     */
    private Vector visibleSprites = new Vector();
    /**
     * Picks quicksort pivots in sortSprites.
     */
    private Random random = new Random();
    
    /**
     * Created on the first getInstance call and kept. reset() clears its state but leaves the
     * object in place.
     */
    private static SceneView instance;
    
    //normal view of unscalled scene.
    private int scale = 1;
    
    //should we attempt to cull any sprites
    private boolean cullingEnabled = true;
    
    //used when drawing tiles in the background layers
    private int widthFactor;
    /**
     * widthFactor and heightFactor come from loadScene's width and height, which it forces to 1.
     * They multiply the tile sizes and the column and row bounds in paint.
     */
    private int heightFactor;
    
    //the percentage that each layer is to be offset by.    
    private int layerParallax[];
    
    //width of scene in tiles
    private int cellsWide;
    
    //height of scene in tiles
    private int cellsHigh;
    
    //width of a single tile
    private int tileWidth;
    
    //height of a single tile
    private int tileHeight;
    
    //total pixel width of the entire map, not the view.
    private int pixelWidth;
    
    //total pixel height of the entire map, not the view.
    private int pixelHeight;
    
    /**
     * loadScene sets this to false. When it is true, paint draws every layer on its own with
     * layerParallax offsets instead of calling drawTileAt.
     */
    private boolean fullDraw;    //draw every layer with its parallax offset
    
    //sequence counter used to order sprites that share the same y
    private int insertCounter;
    
    private int pendingCount = 0;
   
    /**
     * Only getInstance constructs this class, so all callers share the scene, sprite list and
     * buffer.
     */
    private SceneView()
    {
        //private constructor prevent anonymous instanciation. singleton pattern
    }
    
    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static SceneView getInstance()
    {
        if (instance == null)
        {
            instance = new SceneView();
        }
       
        return instance;
    }
   
    /**
     * Set the scene to the zoomed out scale. Presently only 2x zoomed out
     * of 1x (normal scale) is supported; the value is ignored.
     */
    public final void setScale(int value)
    {
        //TODO: allow larger options
        scale = 2;
    }     
       
    /**
     * Equals tileHeight times cellsHigh as computed in loadScene. It is 0 before any scene has
     * loaded.
     */
    public final int getPixelHeight()
    {
        return pixelHeight;
    }
    
    /**
     * Equals tileWidth times cellsWide, for example 40 cells of 16 pixels giving 640. It is 0
     * before a load.
     */
    public final int getPixelWidth()
    {
        return pixelWidth;
    }

    /**
     * Set the viewport to try and cull weather or not sprites are drawn.
     */
    public final void setCullingEnabled(boolean enabled)
    {
        // With culling off, drawSprites sorts and draws every sprite, whether or not it overlaps
        // the viewport.
        cullingEnabled = enabled;
    } 
    
    public final TileMap getMap()
    {
        // Null before loadScene, and after reset().
        return map;
    }

    // drawn size of the map: the viewport, or the whole map where it is smaller
    public final int getWidth()
    {
        // For example, a 320-pixel-wide map shown in a 240-pixel viewport gives 240, while a
        // 200-pixel map gives 200.
        return Math.min(pixelWidth, Viewport.getInstance().getWidth());
    }

    public final int getHeight()
    {
        return Math.min(pixelHeight, Viewport.getInstance().getHeight());
    }

    /**
     * Builds a new MapSize from the map's column and row counts on each call, so a scene must be
     * loaded first.
     */
    public final MapSize getSize()
    {
        return new MapSize(map.getColumns(), map.getRows());
    }

    // x and y in half tiles
    public final boolean isWalkable(int x, int y)
    {
        // Passes the half-tile coordinates straight to the map's collision lookup.
        return map.isWalkable(x, y);
    }

    /**
     * Paint the scene.
     */
    public final void paint(Graphics graphics)
    {
        // The first visible tile column is the viewport x divided by the tile width. For example,
        // x = 70 with 16-pixel tiles gives column 4, and the tile is drawn partly off the left
        // edge.
        int startX = Viewport.getInstance().getX() / map.getTileWidth();
        int startY = Viewport.getInstance().getY() / map.getTileHeight();
        
        // Integer division truncates toward zero, so -20/16 gives -1 while -10/16 gives 0. The
        // clamp keeps the index from going negative when the viewport sits left of the map.
        if (startX < 0)
        {
            startX = 0;
        }
        
        if (startY < 0)
        {
            startY = 0;
        }
         
        // buffer stays null when the scene was loaded without buffering, so the tiles are drawn
        // straight to the screen each frame.
        if (buffer == null)
        {
            //no buffer yet we draw to the graphics directly
            graphics.setClip(0, 0, Viewport.getInstance().getWidth(), Viewport.getInstance().getHeight());
           
            // Clearing to black first means any viewport area beyond the map's right or bottom
            // edge shows black instead of the previous frame.
            graphics.setColor(0, 0, 0);
           
            graphics.fillRect(0, 0, Viewport.getInstance().getWidth(), Viewport.getInstance().getHeight());
           
            if (fullDraw)
            {
                //draw every layer with its parallax offset.
                
                int scrollX;
                int scrollY;
                int numberOfHorizontalCells;
                int numberOfVerticalCells;
                int startLayerX;
                int startLayerY;
                
                // Each layer scrolls horizontally by its parallax percentage of the viewport x;
                // vertical scroll is not scaled. For example, 50% at viewport x 200 gives scrollX
                // 100.
                for (int i = 0; i < map.getLayerCount(); i++)
                {                                       
                    scrollX = (Viewport.getInstance().getX() * layerParallax[i]) / 100;
                    scrollY = Viewport.getInstance().getY();
                    startLayerX = scrollX / map.getTileWidth();
                    startLayerY = scrollY / map.getTileHeight();
                    
                    // The two extra cells cover the partly visible tiles at both edges. A
                    // 240-pixel width with 16-pixel tiles gives 17 columns.
                    numberOfHorizontalCells = (Viewport.getInstance().getWidth() / map.getTileWidth()) + 2;
                    numberOfVerticalCells = (Viewport.getInstance().getHeight() / map.getTileHeight()) + 2;
                    
                    //make sure start cells are never negative.
                    if (startLayerX < 0)
                    {
                        startLayerX = 0;
                    }

                    if (startLayerY < 0)
                    {
                        startLayerY = 0;
                    }

                    //draw the tiles.
                    for (int y = startLayerY; y < (startLayerY + numberOfVerticalCells) && y < (map.getRows() * heightFactor); y++)
                    {                        
                        for (int x = startLayerX; x < (startLayerX + numberOfHorizontalCells) && x < (map.getColumns() * widthFactor); x++)
                        {
                            map.drawLayerTile(graphics, (x * map.getTileWidth()) - scrollX, (y * map.getTileHeight()) - scrollY, i, x, y);
                        }
                    }
                }
            }
            else
            {
                //draw the tiles of the visible area.
                int endX = (Viewport.getInstance().getX() + Viewport.getInstance().getWidth()) / map.getTileWidth() + 1;
                int endY = (Viewport.getInstance().getY() + Viewport.getInstance().getHeight()) / map.getTileHeight() + 1;

                // endX and endY are one past the last tile the viewport touches. For example, x 70
                // plus width 240 is 310; 310/16 is 19, plus 1 gives 20, so columns 4 to 19 are
                // drawn.
                for (int y = startY; y < endY && y < (map.getRows() * heightFactor); y++)
                {                        
                    for (int x = startX; x < endX && x < (map.getColumns() * widthFactor); x++)
                    {
                        // The screen position is the tile's map pixel position minus the viewport
                        // offset. Column 4 at x 70 lands at 64 - 70 = -6, so it is clipped on the
                        // left.
                        map.drawTileAt(graphics, (x * map.getTileWidth()) - Viewport.getInstance().getX(), (y * map.getTileHeight()) - Viewport.getInstance().getY(), x, y);
                    }
                }                
            }
        }
        else
        {
            //we have a buffer, draw to the buffer.
            if (bufferColumns[bufferStartX] == -1 && bufferRows[bufferStartY] == -1)
            {
                // The slots still hold the -1 markers from initBuffers, so this is the first paint
                // since loading and the whole buffer is drawn from startX, startY.
                fillBuffer(startX, startY);                           
            }                   
            else if (bufferColumns[bufferStartX] != startX || bufferRows[bufferStartY] != startY)
            {
                /*
                    the scene has moved so we need to re-draw the 
                    columns and/or rows that are changed.
                */
                int offset;
                int target;
                int xCounter;
                int yCounter;
               
                // Scrolls in place only while the old and new windows share at least one column
                // and one row. For example, with 17 slots, an old first column of 10 and a new one
                // of 30, 10 + 16 = 26 < 30, so the whole buffer is refilled instead.
                if ((bufferColumns[bufferStartX] + (bufferColumns.length - 1) >= startX) && 
                    (startX + (bufferColumns.length - 1) >= bufferColumns[bufferStartX]) &&
                    (bufferRows[bufferStartY] + (bufferRows.length - 1) >= startY) &&
                    (startY + (bufferRows.length - 1) >= bufferRows[bufferStartY]))
                {                               
                    /*
                     * scrolling right
                     */
                    if ((startX) > (bufferColumns[bufferStartX]))
                    {
                        // Moving right by d columns means advancing the ring start by d. With 17
                        // slots, bufferStartX 15, an old column of 10 and a new one of 12, target
                        // = (15 + 2) % 17 = 0.
                        target = (bufferStartX + ((startX) - bufferColumns[bufferStartX])) % (bufferColumns.length);                       
                        
                        // The rightmost buffered column sits in the slot just before the ring
                        // start, wrapping to the last slot when the start is 0. The first new
                        // column is one past it.
                        if (bufferStartX > 0)
                        {
                           xCounter = bufferColumns[bufferStartX - 1] + 1;
                        }
                        else
                        {
                           xCounter = bufferColumns[bufferColumns.length - 1] + 1;
                        }
                        
                        //refill the columns
                        while (bufferStartX != target)
                        {
                           // The slot leaving on the left is redrawn with the column entering on
                           // the right, for every buffered row. The rows still hold their old
                           // indices here, and the vertical pass below corrects them.
                           for (int yIndex = 0; yIndex < bufferRows.length; yIndex++)
                           {
                               drawCell(bufferStartX, yIndex, xCounter, bufferRows[yIndex]);
                           }                                          
                           
                           // Recording the new column index before advancing keeps bufferColumns
                           // matched to the pixels in each slot.
                           bufferColumns[bufferStartX] = xCounter;
                           xCounter++;
                                 
                           // Modulo wraps the ring start back to slot 0 past the last slot.
                           bufferStartX = (bufferStartX + 1) % bufferColumns.length;
                        }
                    }
                    /*
                     * scrolling left
                     */                         
                    else if (startX < bufferColumns[bufferStartX])
                    {                        
                       // offset is negative. The target wraps below zero, for example bufferStartX
                       // 2, an old column of 10 and a new one of 7 give 2 - 3 = -1, which becomes
                       // slot 16 of 17.
                       offset = startX - bufferColumns[bufferStartX];
                       
                       if ((bufferStartX + offset) < 0)
                       {
                          target = bufferColumns.length + (bufferStartX + offset);                       
                       }
                       else
                       {
                          target = bufferStartX + offset;
                       }

                       // The columns entering on the left run downward from one less than the
                       // current leftmost column.
                       xCounter = bufferColumns[bufferStartX] - 1;                       

                       //refill the columns
                       while (bufferStartX != target)
                       {
                           // Stepping back first makes the reused slot the one holding the
                           // rightmost column, which now becomes the new leftmost.
                           bufferStartX--;
                           if (bufferStartX < 0)
                           {
                              bufferStartX += bufferColumns.length;
                           }
                           
                           for (int yIndex = 0; yIndex < bufferRows.length; yIndex++)
                           {
                              drawCell(bufferStartX, yIndex, xCounter, bufferRows[yIndex]);                              
                           }                                                         

                           bufferColumns[bufferStartX] = xCounter;   
                           
                           xCounter--;
                       }                       
                    }
                    /*
                     * scolling down
                     */                        
                    if ((startY) > (bufferRows[bufferStartY]))
                    {                        
                        // The same ring step as for columns. With 22 row slots, bufferStartY 20,
                        // an old row of 5 and a new one of 8, target = (20 + 3) % 22 = 1.
                        target = (bufferStartY + ((startY) - bufferRows[bufferStartY])) % (bufferRows.length);                        
                        
                        if (bufferStartY > 0)
                        {
                            // The bottom buffered row is in the slot before the ring start,
                            // wrapping to the last slot when the start is 0.
                            yCounter = bufferRows[bufferStartY - 1] + 1;
                        }
                        else
                        {
                            yCounter = bufferRows[bufferRows.length - 1] + 1;
                        }                                                                      
                        
                        //refill the rows
                        while (bufferStartY != target)
                        {  
                            for (int xIndex = 0; xIndex < bufferColumns.length; xIndex++)
                            {                                               
                                // Every column slot in the leaving row slot is redrawn with the
                                // row entering at the bottom.
                                drawCell(xIndex, bufferStartY, bufferColumns[xIndex], yCounter);                                                                                                                                   
                            }
                               
                           bufferRows[bufferStartY] = yCounter;
                           
                           // The ring start moves down one slot per redrawn row until it reaches
                           // the target.
                           bufferStartY = (bufferStartY + 1) % bufferRows.length;
                           
                           yCounter++;
                        }                        
                    }
                    /*
                     * scolling up
                     */                    
                    else if (startY < bufferRows[bufferStartY])
                    {                        
                       // offset is negative, and the target wraps to the end of the ring when
                       // bufferStartY + offset drops below 0.
                       offset = startY - bufferRows[bufferStartY];
                       
                       if ((bufferStartY + offset) < 0)
                       {
                          target = bufferRows.length + (bufferStartY + offset);                       
                       }
                       else
                       {
                          target = bufferStartY + offset;
                       }
                       
                       // The rows entering at the top count downward from one above the current
                       // top row.
                       yCounter = bufferRows[bufferStartY] - 1;                       

                       //refill the rows
                       while (bufferStartY != target)
                       {
                           // Decrementing first reuses the slot that held the bottom row as the
                           // new top row.
                           bufferStartY--;
                           if (bufferStartY < 0)
                           {
                              bufferStartY += bufferRows.length;
                           }
                           
                           for (int xIndex = 0; xIndex < bufferColumns.length; xIndex++)
                           {
                              drawCell(xIndex, bufferStartY, bufferColumns[xIndex], yCounter);                                                                                                          
                           }           

                           bufferRows[bufferStartY] = yCounter;

                           yCounter--;
                       }                         
                    }
                }
                else
                {
                    // The windows do not overlap, so nothing in the buffer can be reused and it is
                    // redrawn from scratch with the ring start reset to 0.
                    fillBuffer(startX, startY);                    
                }
            }
            
            int viewX = Viewport.getInstance().getX();
            int viewY = Viewport.getInstance().getY();
                        
            //draw the buffer onscreen.
            graphics.setClip(0, 0, Viewport.getInstance().getWidth(), Viewport.getInstance().getHeight());
            
            // With no wrap, the buffer is one image whose top-left tile is startX, startY, offset
            // by how far the viewport sits into that tile.
            if (bufferStartX == 0 && bufferStartY == 0)
            {
                graphics.drawImage(buffer, (startX * map.getTileWidth()) - viewX, (startY * map.getTileHeight()) - viewY, Graphics.TOP | Graphics.LEFT);                            
            }
            else if (bufferStartX != 0 && bufferStartY != 0)
            {
                graphics.drawImage(buffer, ((startX - bufferStartX) * map.getTileWidth()) - viewX, ((startY - bufferStartY) * map.getTileHeight()) - viewY, Graphics.TOP | Graphics.LEFT);                                        
                graphics.drawImage(buffer, ((startX - bufferStartX + bufferColumns.length) * map.getTileWidth()) - viewX, ((startY - bufferStartY) * map.getTileHeight()) - viewY, Graphics.TOP | Graphics.LEFT);                
                graphics.drawImage(buffer, ((startX - bufferStartX) * map.getTileWidth()) - viewX, ((startY - bufferStartY + bufferRows.length) * map.getTileHeight()) - viewY, Graphics.TOP | Graphics.LEFT);                                                                
                graphics.drawImage(buffer, ((startX - bufferStartX + bufferColumns.length) * map.getTileWidth()) - viewX, ((startY - bufferStartY + bufferRows.length) * map.getTileHeight()) - viewY, Graphics.TOP | Graphics.LEFT);                                                                                
            }                                                        
            else if (bufferStartX != 0 && bufferStartY == 0)
            {
                graphics.drawImage(buffer, ((startX - bufferStartX) * map.getTileWidth()) - viewX, (startY * map.getTileHeight()) - viewY, Graphics.TOP | Graphics.LEFT);                                        
                graphics.drawImage(buffer, ((startX - bufferStartX + bufferColumns.length) * map.getTileWidth()) - viewX, (startY * map.getTileHeight()) - viewY, Graphics.TOP | Graphics.LEFT);
            }
            else if (bufferStartX == 0 && bufferStartY != 0)
            {
                // Only the rows are wrapped, so two vertically offset copies place the row slots
                // above and below the ring start.
                graphics.drawImage(buffer, (startX * map.getTileWidth()) - viewX, ((startY - bufferStartY) * map.getTileHeight()) - viewY, Graphics.TOP | Graphics.LEFT);                                        
                graphics.drawImage(buffer, (startX * map.getTileWidth()) - viewX, ((startY - bufferStartY + bufferRows.length) * map.getTileHeight()) - viewY, Graphics.TOP | Graphics.LEFT);
            }            
        }
            
        // Sprites are drawn after the tiles in both paths, so they always appear on top.
        drawSprites(graphics);        
    }
    
    public final boolean containsCell(int x, int y)
    {
        // Returns false while no scene is loaded, instead of asking a null map.
        if (map == null)
        {
            return false;
        }
        else
        {
            return map.contains(x, y);
        }
    }        
    
    /**
     * The resource name is dir followed by "scene_<n>.bin", n being sceneNumber.
     */
    public final void loadScene(String dir, int sceneNumber, boolean fileBased, boolean buffered, int width, int height)
    {                
        //TODO: use actual width and height values.
        width = 1;
        height = 1;
        
        // For example, dir "/maps/" with scene 3 names the resource "/maps/scene_3.bin" on the
        // class path.
        InputStream inputStream = getClass().getResourceAsStream(dir + "scene_" + sceneNumber + ".bin"); 
       
        this.fullDraw = false;
        // width and height were forced to 1 just above, so both factors are 1 and the tile sizes
        // are used unscaled.
        this.widthFactor = width;
        this.heightFactor = height;
           
        short mapWidth;
        short mapHeight;
        short layers;
        short animatedSpriteCount;
        short tileCount;
        short tileWidth;
        short tileHeight;
        byte spriteCount;        
        
        try
        {            
            // The reads below must follow the file's layout in this order: four header shorts,
            // sprite types, animations, tile types, layers, then the collision grid.
            DataReader dataReader = new DataReader(inputStream);            
            
            //read the scene and tile size.
            mapWidth = dataReader.readShort();
            mapHeight = dataReader.readShort();                                    
            tileWidth = dataReader.readShort();
            tileHeight = dataReader.readShort(); 
            
            this.cellsWide = mapWidth;
            this.cellsHigh = mapHeight;      
            
            // The tile sizes are scaled by the width and height factors, and the map's pixel size
            // is derived from them. For example, 40 by 30 cells of 16-pixel tiles give 640 by 480.
            this.tileWidth = tileWidth * width;
            this.tileHeight = tileHeight * height;
            
            this.pixelWidth = this.tileWidth * this.cellsWide;
            this.pixelHeight = this.tileHeight * this.cellsHigh;

            //read all the sprite types
            spriteCount = dataReader.readByte();
            
            // These are parallel arrays indexed by sprite type: a loaded flag, an id and a group
            // byte for each entry. They are handed to TileMap unchanged.
            boolean spriteLoaded[] = new boolean[spriteCount];
            short spriteId[] = new short[spriteCount];
            byte group[] = new byte[spriteCount];
            
            for (int i = 0; i < spriteCount; i++)
            {
                spriteLoaded[i] = dataReader.readBoolean();
                spriteId[i] = dataReader.readShort();  
                group[i] = dataReader.readByte();
            }  
            
            //read a list of all the animations
            animatedSpriteCount = dataReader.readShort();
            
            // Each animation entry pairs an id with a one-byte speed, again as parallel arrays.
            short animationId[] = new short[animatedSpriteCount];
            byte speed[] = new byte[animatedSpriteCount];
            
            for (int i = 0; i < animatedSpriteCount; i++)
            {
                animationId[i] = dataReader.readShort();
                speed[i] = dataReader.readByte();
            }
                        
            //read a list of all the tile types.          
            tileCount = dataReader.readShort();
                       
            int tileId[] = new int[tileCount];
            
            for (int i = 0; i < tileCount; i++)
            {                         
                tileId[i] = dataReader.readInt();                               
            }
                             
            // The layer count is stored in one byte. It counts the sprite layers as well as the
            // tile layers.
            layers = dataReader.readByte();
            
            //define our dynamic data tables.
            int layerCount = 0;                        
            // Sized for layers - 1 tile layers, so the file is expected to hold exactly one sprite
            // layer. layerCount indexes only the tile layers.
            byte tileMap[][][] = new byte[layers - 1][mapHeight][mapWidth];

            for (int i = 0; i < layers; i++)
            {
                //determine if this layer is a tile layer or a sprite layer.
                boolean spriteLayer = dataReader.readBoolean();
                                                                                
                // A sprite layer adds objects to the scene and takes no slot in tileMap.
                if (spriteLayer)
                {
                    //add the sprites to the scene view
                    short totalSprites = dataReader.readShort();
                                                            
                    for (int j = 0; j < totalSprites; j++)
                    {
                        short x = dataReader.readShort();
                        short y = dataReader.readShort();
                        int spriteID = dataReader.readInt();                                                                                                        
                        
                        // Tile coordinates become pixels by multiplying by the tile size shifted
                        // right by scale - 1. With 16-pixel tiles and x = 5, scale 1 gives 80 and
                        // scale 2 gives 5 * 8 = 40.
                        int spriteX = x * (this.tileWidth >> (scale - 1));
                        int spriteY = y * (this.tileHeight >> (scale - 1));
                        
                        addSprite(new AnimatedSprite(spriteX, spriteY, spriteID));
                    }
                }                
                else
                {                                
                    // Cells are stored column by column in the file (x outer, y inner) but are
                    // written into tileMap as [layer][y][x].
                    for (int x = 0; x < mapWidth; x++)
                    {
                        for (int y = 0; y < mapHeight; y++)
                        {                                                                        
                            // A flag precedes each cell. Cells without a tile store -1, and no
                            // tile byte is read for them.
                            boolean value = dataReader.readBoolean();
                            
                            if (value == true)
                            {
                                tileMap[layerCount][y][x] = dataReader.readByte();
                            }
                            else
                            {
                                tileMap[layerCount][y][x] = -1;
                            }
                        }                        
                    }
                    
                    layerCount++;
                }
            }           
            
            //read and store the collision map
            boolean collisionMap[][] = new boolean[mapHeight * scale][mapWidth * scale];

            //read into the collision map;
            for (int i = 0; i < collisionMap.length; i++)
            {
                for (int j = 0; j < collisionMap[i].length; j++)
                {
                    // The grid is mapHeight * scale rows by mapWidth * scale columns, read row by
                    // row. At scale 2 it has two cells per tile on each axis, matching
                    // isWalkable's half-tile coordinates.
                    collisionMap[i][j] = dataReader.readBoolean();
                }
            }
                        
            // TileMap receives the file's unscaled tile sizes, not the scaled fields.
            TileMap tileMapTable = new TileMap(mapWidth, mapHeight, tileWidth, tileHeight, spriteLoaded, group, spriteId, tileMap, animationId, speed, tileId, collisionMap);
                            
            // With buffered set, tiles go through the off-screen buffer. Otherwise paint draws
            // them straight to the screen every frame.
            if (buffered)
            {
                // initBuffers stores the map itself and sizes the buffer from it, so paint then
                // uses the ring-buffer path.
                initBuffers(tileMapTable);
            }
            else
            {
                this.map = tileMapTable;
            }
            
            // There is one parallax entry per tile layer, as counted by the new map. paint reads
            // them only when fullDraw is set.
            layerParallax = new int[tileMapTable.getLayerCount()];
            for (int i = 0; i < layerParallax.length; i++)
            {
                //TODO: store layer parallax for each layer
                //        currently we fix each at 100%
                layerParallax[i] = 100;
            }            
            
            // The stream is closed only when every read succeeds.
            inputStream.close();
        }                               
        catch (IOException ex)
        {
            // After an IOException, the fields assigned before the failing read keep their new
            // values, and the exception is printed.
            ex.printStackTrace();
        }
    }
    
    /**
     * Sizes the buffer to the viewport plus two tiles on each axis. For example, a 240x320
     * viewport with 16-pixel tiles gives 17x22 slots, an image of 272x352 pixels.
     */
    private void initBuffers(TileMap mapTable)
    {
        int screenBufferWidth;
        int screenBufferHeight;                
        Viewport viewport = Viewport.getInstance();

        this.map = mapTable;
        
        //based on the screen width & height, determine the size of our buffers
        screenBufferWidth = (viewport.getWidth() / map.getTileWidth()) + 2;
        screenBufferHeight = (viewport.getHeight() / map.getTileHeight()) + 2;                         
        
        
        System.out.println("screenBufferWidth:" + screenBufferWidth);
        System.out.println("screenBufferHeight:" + screenBufferHeight);
                
        //create the image buffer that is to be drawn into.
        if (buffer == null)
        {
            // An existing image is kept. reset() sets it to null, so the next buffered load
            // creates one for the new map's tile size.
            buffer = Image.createImage(screenBufferWidth * map.getTileWidth(), screenBufferHeight * map.getTileHeight());
        }
         
        // The slots start at -1 and the ring start at 0, so the next paint sees empty slots and
        // calls fillBuffer.
        bufferGraphics = buffer.getGraphics();
        bufferColumns = new int[screenBufferWidth];
        bufferRows = new int[screenBufferHeight];
        bufferStartX = 0;
        bufferStartY = 0;
        
        for (int i = 0; i < bufferColumns.length; i++)
        {
            bufferColumns[i] = -1;
        }

        for (int i = 0; i < bufferRows.length; i++)
        {
            bufferRows[i] = -1;
        }        
    }
    
    /**
     * Drops the map, the buffer and every sprite, unloads the sprite bank, and restarts the
     * sequence numbering. The scale and culling setting are not touched.
     */
    public final void reset()
    {
        map = null;
        bufferColumns = null;
        bufferRows = null;
        SpriteBank.getInstance().unloadAll();
        bufferGraphics = null;
        buffer = null;  
        sprites.removeAllElements();
        insertCounter = 0;
    }
       
    private void drawCell(int bufferX, int bufferY, int mapX, int mapY)
    {
        // Slots whose map cell lies outside the map are left undrawn, so they keep whatever pixels
        // they held before.
        if (mapX < map.getColumns() && mapY < map.getRows() && mapX >= 0 && mapY >= 0)
        {
            map.drawTileAt(bufferGraphics, bufferX * map.getTileWidth(), bufferY * map.getTileHeight(), mapX, mapY);            
        }
    }
    
    /**
     * Resets the ring so slot i holds map column x + i and row y + i, then draws every slot that
     * falls inside the map.
     */
    private void fillBuffer(int x, int y)
    {
        System.out.println("init buffer from " + x + "," + y);
        
        bufferStartX = 0;
        bufferStartY = 0;
        
        //draw to the buffer
        for (int i = 0; i < bufferColumns.length && (x + i)< map.getColumns(); i++)
        {
            bufferColumns[i] = (x + i);
        }
        
        for (int i = 0; i < bufferRows.length && (y + i) < map.getRows(); i++)
        {
            bufferRows[i] = (y + i);
        }
        
        for (int i = 0; i < bufferColumns.length && (x + i) < map.getColumns(); i++)
        {
            for (int j = 0; j < bufferRows.length && (y + j) < map.getRows(); j++)
            {               
                drawCell(i, j, bufferColumns[i], bufferRows[j]);
            }
        }        
    }

    /**
     * A sprite already in the list is ignored. A sequence of 0 counts as unset and is replaced
     * with the next counter value (0, 1, 2 and so on), so sprites sharing a y are drawn in
     * insertion order.
     */
    public final void addSprite(SceneSprite sprite)
    {
        if (!sprites.contains(sprite))
        {
            sprites.addElement(sprite);            
            
            if (sprite.getSequence() == 0)
            {
                sprite.setSequence(insertCounter++);
            }
        }
    }
    
    public final void removeSprite(SceneSprite sprite)
    {
        // Removes the first matching element only, and the sprite keeps its sequence number.
        sprites.removeElement(sprite);
    }
        
    /**
     * Culls the sprites to the viewport, sorts the survivors back to front by y, and draws them
     * relative to the viewport's top-left corner.
     */
    public final void drawSprites(Graphics graphics)
    {
        int centerX;
        int centerY;
        int width;
        int height;
        SceneSprite cacheSprite;

        Viewport viewport = Viewport.getInstance();

        width = viewport.getWidth()/2;
        height = viewport.getHeight()/2;
                                
        centerX = viewport.getX() + width;
        centerY = viewport.getY() + height;        
        
        visibleSprites.removeAllElements();
                                                
        for (int i = 0; i < sprites.size(); i++)
        {
            cacheSprite = (SceneSprite)sprites.elementAt(i);                      
            
            // A sprite is kept when its centre is within its half-size plus the viewport's
            // half-size on both axes. For example, a viewport at x 100 with width 240 has its
            // centre at 220; a 32-wide sprite at x 330 has its centre at 346, and 126 < 16 + 120
            // keeps it, while at x 350 the distance 146 culls it.
            if (!cullingEnabled || (Math.abs((cacheSprite.getX() + cacheSprite.getOriginX() + (cacheSprite.getWidth() / 2)) - centerX) < ((cacheSprite.getWidth()/2) + width) && Math.abs((cacheSprite.getY() + cacheSprite.getOriginY() + (cacheSprite.getHeight() / 2)) - centerY) < ((cacheSprite.getHeight()/2) + height)))            
            {         
                visibleSprites.addElement(cacheSprite);
            }
        }
        
        //only sort if we have some sprites.
        if (!visibleSprites.isEmpty())
        {
            // The sort runs on the indices 0 to size - 1. Smaller y is drawn first, so lower
            // sprites overlap higher ones.
            sortSprites(visibleSprites, 0, visibleSprites.size() - 1);
        }
        
        for (int i = 0; i < visibleSprites.size(); i++)
        {
            cacheSprite = (SceneSprite)visibleSprites.elementAt(i);
            // The draw position is the sprite's x and y minus the viewport origin. The sprite's
            // own origin offset is passed on to draw.
            cacheSprite.draw(graphics, cacheSprite.getX() - viewport.getX(), cacheSprite.getY() - viewport.getY());                    
       }       
    }

    // Sort the specified Vector by Y and then Sequence.
    private void sortSprites(Vector v, int astart, int aend)
    {
        // A recursive quicksort with a random pivot, ordering by y and then by sequence. Elements
        // equal to the pivot on both keys go after it.
        int start   = astart;
        int end     = aend;
        
        if (end > start)
        {
            // Select pivot.
            int   pivotIndex = start + (random.nextInt() >>> 1) % (end - start + 1);
            SceneSprite pivotSprite = (SceneSprite)v.elementAt(pivotIndex);
            // The pivot is parked at the end so the partition loop below never moves it.
            swap(v, pivotIndex, end);
    
            pivotIndex = start;
            for (int i = start; i < end; ++i)
            {
                SceneSprite cmpSprite = (SceneSprite)v.elementAt(i);
                if (cmpSprite.getY() < pivotSprite.getY() || cmpSprite.getY() == pivotSprite.getY() && cmpSprite.getSequence() < pivotSprite.getSequence())
                {
                    // Each element that orders before the pivot is swapped into the growing front
                    // part, and pivotIndex marks where that part ends.
                    swap(v, i, pivotIndex++);
                }
            }
            
            // Moves the pivot to its final sorted position, between the two parts that are then
            // sorted recursively.
            swap(v, pivotIndex, end);

            sortSprites(v, start, pivotIndex - 1);
            sortSprites(v, pivotIndex + 1, end);
        }
    }

    // Swaps two elements of a Vector.
    private static void swap(Vector v, int index1, int index2)
    {
        // Swaps the two elements in place through a temporary reference, using elementAt and
        // setElementAt.
        Object swap     = v.elementAt(index1);
        v.setElementAt(v.elementAt(index2), index1);
        v.setElementAt(swap, index2);
    }     
}
