/*
 * Pairs a board type with a control frame id and derives that device's upload frame ids by adding
 * the id to the board type's fixed offsets.
 */
package org.galrenex.common;

import java.util.HashSet;
import java.util.Set;

public class BoardFrameInfo {
    public static final int UPLOAD_MOTOR_POS_FRAME = 0x01;
    public static final int UPLOAD_MOTOR_SENSOR = 0x02;
    public static final int UPLOAD_IO_ADC_1_4_FRAME = 0x01;
    public static final int UPLOAD_IO_ADC_5_6_FRAME = 0x02;
    private final BoardType boardType;
    private final Integer frameId;
    public static final Set<Integer> MOTOR_BOARD_frameIDS = Set.of(UPLOAD_MOTOR_POS_FRAME, UPLOAD_MOTOR_SENSOR);
    public static final Set<Integer> IO_BOARD_frameIDS = Set.of(UPLOAD_IO_ADC_1_4_FRAME, UPLOAD_IO_ADC_5_6_FRAME);

    public BoardFrameInfo(BoardType boardType, Integer frameId) {
        this.boardType = boardType;
        this.frameId = frameId;
    }

    BoardType getBoardType() {
        return boardType;
    }

    public Integer getFrameId() {
        return frameId;
    }

    public Set<Integer> getUploadFrameIDs() {
        // For an IO board at 0x0600, offsets 0x01 and 0x02 give {0x0601, 0x0602}. The motor
        // offsets are the same numbers, so 0x08 gives {0x09, 0x0A}. Any other board type returns
        // null.
        if (boardType == BoardType.IO_BOARD) {
            return addInteger(IO_BOARD_frameIDS, this.frameId);
        } else if (boardType == BoardType.MOTOR_BOARD) {
            return addInteger(MOTOR_BOARD_frameIDS, this.frameId);
        }
        return null;
    }

    /**
     * Builds a new HashSet so the shared immutable offset sets stay unchanged; a null value throws
     * when it is unboxed for the addition.
     */
    private static Set<Integer> addInteger(Set<Integer> set, Integer value) {
        Set<Integer> newSet = new HashSet<>();
        for (Integer frameId : set) {
            newSet.add(frameId + value);
        }
        return newSet;
    }
}
