package org.galrenex.can;

/**
 * CanInterface
 * @Description: Can 接口枚举类
 *
 */

public enum CanInterface {
    /**
     * The name is the Linux network device name that CanHelper.lookupDev binds to.
     */
    CAN0("can0");
    // Add other CAN interfaces here as needed
    private final String name;

    CanInterface(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
