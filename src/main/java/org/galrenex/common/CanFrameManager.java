/*
 * Singleton registry, built once at class load, that maps each device to its CAN control frame id
 * and to the upload frame ids derived from it. The constructor walks the device table and asks
 * each BoardFrameInfo for its upload ids. From that same loop it fills the reverse maps and the
 * per-board-type sets, so the lookup methods read tables that do not change afterwards. The static
 * getDeviceId methods go through the singleton. The instance methods map frames to devices and
 * board types and range-check incoming ids.
 */
package org.galrenex.common;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CanFrameManager {
    private static final Logger log = LoggerFactory.getLogger(CanFrameManager.class);
    /**
     * Eager creation means the maps are complete before ins() or either static getDeviceId can
     * run.
     */
    private static final CanFrameManager INSTANCE = new CanFrameManager();  //单例模式

    /**
     * Motor board ids step by 0x20 from 0x08, so PUMP_2 at 0x28 owns upload frames 0x29 and 0x2A.
     * No two devices' upload frames overlap.
     */
    private final ConcurrentMap<DeviceList, BoardFrameInfo> controlDeviceIdMap = new ConcurrentHashMap<>();
    private final ConcurrentMap<Integer, DeviceList> uploadFrameToDeviceMap = new ConcurrentHashMap<>();
    private final ConcurrentMap<Integer, DeviceList> controlFrameToDeviceMap = new ConcurrentHashMap<>();
    private final ConcurrentMap<Integer, BoardType> frameIdBoardTypeMap = new ConcurrentHashMap<>();  //根据frameId获取boardType
    private final ConcurrentMap<DeviceList, Integer> heaterIdFANMap = new ConcurrentHashMap<>();  //根据heaterId获取FanId
    private final ConcurrentMap<DeviceList, Integer> heaterIdSealLidMap = new ConcurrentHashMap<>();  //根据heaterId获取封口索引
    private final Set<Integer> controlFrameSet = new HashSet<>(); // controlFrame集合
    private final Set<Integer> uploadFrameSet = new HashSet<>(); // uploadFrame集合
    private final Set<Integer> ioBoardFrameSet = new HashSet<>(); // ioBoardFrame集合
    private final Set<Integer> motorBoardFrameSet = new HashSet<>(); // motorBoardFrame集合

    private CanFrameManager() {
        // Initialize the controlDeviceIdMap
        controlDeviceIdMap.put(DeviceList.PUMP_1, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x08));
        controlDeviceIdMap.put(DeviceList.PUMP_2, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x28));
        controlDeviceIdMap.put(DeviceList.PUMP_3, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x48));
        controlDeviceIdMap.put(DeviceList.PUMP_4, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x68));
        controlDeviceIdMap.put(DeviceList.PUMP_5, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x88));
        controlDeviceIdMap.put(DeviceList.PUMP_6, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0xA8));
        controlDeviceIdMap.put(DeviceList.PUMP_7, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0xC8));
        controlDeviceIdMap.put(DeviceList.PUMP_8, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0xE8));
        controlDeviceIdMap.put(DeviceList.HEATER_1, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x0108));
        controlDeviceIdMap.put(DeviceList.HEATER_2, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x0128));
        controlDeviceIdMap.put(DeviceList.HEATER_3, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x0148));
        controlDeviceIdMap.put(DeviceList.HEATER_4, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x0168));
        controlDeviceIdMap.put(DeviceList.HEATER_5, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x0188));
        controlDeviceIdMap.put(DeviceList.HEATER_6, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x01A8));
        controlDeviceIdMap.put(DeviceList.SHAKING_DEVICE, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x01C8));
        controlDeviceIdMap.put(DeviceList.DOOR, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x01E8));
        controlDeviceIdMap.put(DeviceList.CAP_STEPPER, new BoardFrameInfo(BoardType.MOTOR_BOARD, 0x0208));
        controlDeviceIdMap.put(DeviceList.IO_SENSOR, new BoardFrameInfo(BoardType.IO_BOARD, 0x0600));

        // For each device, the loop records the control id in controlFrameSet and
        // controlFrameToDeviceMap, and the upload ids in uploadFrameSet and
        // uploadFrameToDeviceMap. Both kinds of id also go into the board-type set and
        // frameIdBoardTypeMap.
        for (Map.Entry<DeviceList, BoardFrameInfo> entry : controlDeviceIdMap.entrySet()) {
            DeviceList device = entry.getKey();
            BoardFrameInfo info = entry.getValue();

            // 获取 controlFrameId 和 uploadFrameIDs
            Integer frameId = info.getFrameId();

            // 根据上报帧号集合,将上报帧号添加到不同boardType类型的集合中
            Set<Integer> uploadSet = info.getUploadFrameIDs();
            // A null upload set, which an unknown board type would produce, would make addAll
            // throw. Every entry above is an IO or motor board.
            if (info.getBoardType() == BoardType.IO_BOARD) {
                ioBoardFrameSet.add(frameId);
                ioBoardFrameSet.addAll(uploadSet);
            } else if (info.getBoardType() == BoardType.MOTOR_BOARD) {
                motorBoardFrameSet.add(frameId);
                motorBoardFrameSet.addAll(uploadSet);
            }

            // 将上报帧ID和控制帧ID添加到各自的全局集合中
            uploadFrameSet.addAll(uploadSet);
            controlFrameSet.add(frameId);

            //记录ControlFrameID归属的boardtype
            frameIdBoardTypeMap.put(frameId, info.getBoardType());

            // 遍历上报帧IDs添加ID归属的boardtype,并添加对应的设备
            for (Integer uploadFrameId : uploadSet) {
                uploadFrameToDeviceMap.put(uploadFrameId, device);
                frameIdBoardTypeMap.put(uploadFrameId, info.getBoardType());
            }
            controlFrameToDeviceMap.put(frameId, device);
        }
    }

    public static CanFrameManager ins() {
        return INSTANCE;
    }

    //响应帧ID
    public boolean isDeviceResponseFrame(int frameId) {
        // Accepts 0x08 through 0x0B inclusive, the base and three axis ids.
        return frameId >= CANFrameHeler.BASE_CAN_ID && frameId <= CANFrameHeler.Z_CAN_ID;
    }
    //上报帧ID
    public boolean isDeviceUploadFrame(int frameId) {
        // Accepts 0x09 through 0x40 inclusive, which overlaps the response range from 0x09 to
        // 0x0B, so an id such as 0x0A passes both checks.
        return frameId >= 0x09 && frameId <= 0x40;
    }

    //控制数据帧ID
    public static Integer getDeviceId(DeviceList device) {
        // Every DeviceList constant has an entry, so any non-null device resolves. A null device
        // throws NullPointerException from the ConcurrentHashMap lookup.
        return INSTANCE.controlDeviceIdMap.get(device).getFrameId();
    }

    //控制数据帧ID
    public static Integer getDeviceId(String deviceName) {
        // A name with no match throws IllegalArgumentException from fromString before the map is
        // read. Matching ignores case, so "PUMP_01" works.
        DeviceList device = DeviceList.fromString(deviceName);
        return INSTANCE.controlDeviceIdMap.get(device).getFrameId();
    }

    /**
     * Returns null for ids that are not upload frames, including control ids such as 0x08.
     */
    public DeviceList getDeviceByUploadFrameId(int frameId) {
        return uploadFrameToDeviceMap.get(frameId);
    }

    public DeviceList getDeviceByControlFrameId(int frameId) {
        return controlFrameToDeviceMap.get(frameId);
    }

    /**
     * This map holds control ids as well as upload ids, so 0x08 returns MOTOR_BOARD; unknown ids
     * return null.
     */
    public BoardType getBoardTypeByUploadFrameId(int frameId) {
        return frameIdBoardTypeMap.get(frameId);
    }

    /**
     * Scans the reverse map one entry at a time. It gives the same id as getDeviceId because each
     * device has exactly one control id, but it returns null instead of throwing when no entry
     * matches.
     */
    public Integer getFrameIdByDeviceList(DeviceList device) {
        for (Map.Entry<Integer, DeviceList> entry : controlFrameToDeviceMap.entrySet()) {
            if (entry.getValue() == device) {
                return entry.getKey();
            }
        }
        return null; // 如果未找到匹配的DeviceList, 返回null
    }

    public Integer getFanIndexByHeaterId(DeviceList heaterId) {
        return heaterIdFANMap.get(heaterId);
    }

    public Integer getSealLidIndexByHeaterId(DeviceList heaterId) {
        return heaterIdSealLidMap.get(heaterId);
    }


}
