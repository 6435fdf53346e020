/*
 * Measures a rectangular portal frame in a level and fills its inside with the mod's portal block.
 * The constructor finds the inner bottom-left corner from a starting position and measures the
 * inner width and height from it. isComplete checks the ring and interior against those sizes, and
 * activatePortal or createPortalBlocks write the portal only when that check passes. Portal blocks
 * count as empty throughout, so an already lit frame measures the same as an open one.
 */
package com.ralnodex.world.teleport;

import com.ralnodex.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class PortalShape {
    private static final int MIN_WIDTH = 2;  // Minimum inner width
    private static final int MAX_WIDTH = 21; // Maximum width
    private static final int MIN_HEIGHT = 3; // Minimum inner height
    private static final int MAX_HEIGHT = 21; // Maximum height

    private final Level level;
    /**
     * X means the frame runs east to west, and Z means it runs north to south.
     */
    private final Direction.Axis axis; // X or Z axis
    private BlockPos bottomLeft;       // Bottom-left inner position
    private int width;
    private int height;
    private int attempts = 0;

    public PortalShape(Level level, BlockPos origin, Direction.Axis axis) {
        this.level = level;
        this.axis = axis;

        this.bottomLeft = findBottomLeft(origin);
        if (this.bottomLeft != null) {
            System.out.println("Bottom left found at: " + this.bottomLeft);
            this.width = calculateWidth();
            this.height = calculateHeight();
        } else {
            this.width = 0;
            this.height = 0;
        }
    }


    private BlockPos findBottomLeft(BlockPos origin) {
        BlockPos.MutableBlockPos mutable = origin.m_122032_();

        // Drops to the lowest empty block, then slides west or north to the last empty one, at most
        // as far as a frame can reach. Portal blocks count as empty, so a lit portal can be
        // measured again.
        for (int i = 0; i < MAX_HEIGHT && isEmptyBlock(level.m_8055_(mutable.m_7495_())); i++) {
            mutable.m_122173_(Direction.DOWN);
        }

        Direction leftDirection = (axis == Direction.Axis.X) ? Direction.WEST : Direction.NORTH;
        // Left is west for X and north for Z, the opposite of the right direction used when
        // measuring and filling. That way the corner plus rightward steps covers the whole inside.
        for (int i = 0; i < MAX_WIDTH && isEmptyBlock(level.m_8055_(mutable.m_121945_(leftDirection))); i++) {
            mutable.m_122173_(leftDirection);
        }

        return mutable.m_7949_();
    }

    private int calculateWidth() {
        Direction rightDirection = (axis == Direction.Axis.X) ? Direction.EAST : Direction.SOUTH;

        int width;
        // Counts consecutive empty blocks to the right, starting at the corner itself. With a
        // 4-wide inside, offsets 0 to 3 are empty and offset 4 is the frame, giving 4. A width
        // under 2 becomes 0 so isComplete rejects it.
        for (width = 0; width < MAX_WIDTH; width++) {
            BlockPos side = bottomLeft.m_5484_(rightDirection, width);
            BlockState state = level.m_8055_(side);
            if (!isEmptyBlock(state)) {
                break;
            }
        }
        return width >= MIN_WIDTH ? width : 0;
    }

    private int calculateHeight() {
        Direction upDirection = Direction.UP;

        int height;
        // Counts the same way upward from the corner, capped at 21. A 2 by 3 inside gives 3, while
        // a height of 2 becomes 0 because the minimum is 3.
        for (height = 0; height < MAX_HEIGHT; height++) {
            BlockPos side = bottomLeft.m_5484_(upDirection, height);
            BlockState state = level.m_8055_(side);
            if (!isEmptyBlock(state)) {
                break;
            }
        }
        return height >= MIN_HEIGHT ? height : 0;
    }

    private boolean isEmptyBlock(BlockState state) {
        return state.m_60795_() || state.m_60713_(ModBlocks.PORTAL_BLOCK.get());
    }

    private boolean isFrameBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50225_);
    }

    public boolean isComplete() {
        if (width < MIN_WIDTH || width > MAX_WIDTH || height < MIN_HEIGHT || height > MAX_HEIGHT) {
            return false;
        }

        Direction rightDirection = (axis == Direction.Axis.X) ? Direction.EAST : Direction.SOUTH;
        Direction upDirection = Direction.UP;

        // Offsets -1, width and height form the ring, corners included. A 2 by 3 inside checks 4
        // by 5 = 20 positions: 14 frame and 6 interior.
        for (int x = -1; x <= width; x++) { // Include one block outside the width
            for (int y = -1; y <= height; y++) { // Include one block outside the height
                BlockPos framePos = bottomLeft.m_5484_(rightDirection, x).m_5484_(upDirection, y);
                boolean isFrame = (x == -1 || x == width || y == -1 || y == height);

                BlockState state = level.m_8055_(framePos);
                if (isFrame) {
                    if (!state.m_60713_(Blocks.f_50225_)) {
                        return false; // Frame blocks must be chiseled stone bricks
                    }
                } else {
                    if (!isEmptyBlock(state)) {
                        return false; // Interior blocks must be air or portal block
                    }
                }
            }
        }

        return true;
    }
    /**
     * Only the four horizontal neighbours of the clicked position are checked, so one frame block
     * beside it on the same level is enough.
     */
    private boolean isValidInteractionFace(BlockPos clickedPos) {
        for (Direction direction : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            BlockPos neighborPos = clickedPos.m_121945_(direction);
            if (level.m_8055_(neighborPos).m_60713_(Blocks.f_50225_)) {
                return true; // At least one adjacent block is a chiseled stone brick
            }
        }
        return false;
    }

    public boolean activatePortal(BlockPos clickedPos) {
        // The face check runs first and is cheaper; isComplete then reads the whole ring and
        // interior.
        if (isValidInteractionFace(clickedPos) && isComplete()) {
            createPortalBlocks();
            return true; // Portal successfully activated
        }
        return false; // Activation failed
    }

    public void createPortalBlocks() {
        // The check is repeated so direct callers cannot fill a frame that failed measurement.
        // With width or height 0, the call returns here.
        if (!isComplete()) {
            return;
        }

        Direction rightDirection = (axis == Direction.Axis.X) ? Direction.EAST : Direction.SOUTH;
        Direction upDirection = Direction.UP;

        // Writes only the interior offsets, 0 to width-1 and 0 to height-1, and leaves the ring
        // untouched.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                BlockPos portalPos = bottomLeft.m_5484_(rightDirection, x).m_5484_(upDirection, y);
                level.m_7731_(portalPos, ModBlocks.PORTAL_BLOCK.get().m_49966_(), 3);
            }
        }
    }
}
