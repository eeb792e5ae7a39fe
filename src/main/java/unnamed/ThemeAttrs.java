/*
 * Static int arrays of resource attribute ids, grouped for reading styled attributes; the class
 * only declares them and holds no logic. Several groups hold the same ids, such as attrsGroupB and
 * attrsGroupD, or attrsGroupF, attrsGroupH and attrsGroupN.
 */
package unnamed;

public final class ThemeAttrs {
    @SuppressWarnings("unused") public static final class Styleable {
        /**
         * Within every array here the ids are in ascending order, and a value's position in its
         * array is the index used when reading the matching attribute.
         */
        public static final int attrsGroupA[] = {0x7f010000,
                0x7f010001,
                0x7f010002,
                0x7f010003,
                0x7f010005,
                0x7f010014,
                0x7f010015,
                0x7f010016,
                0x7f010017,
                0x7f010018
        };
        public static final int attrsGroupB[] = {0x7f010000, 0x7f010002};
        public static final int attrsGroupC[] = {0x7f010000, 0x7f01000e};
        public static final int attrsGroupD[] = {0x7f010000, 0x7f010002};
        public static final int attrsGroupE[] = {0x7f010002, 0x7f010009};
        public static final int attrsGroupF[] = {0x7f01000e};
        public static final int attrsGroupG[] = {0x7f010004};
        public static final int attrsGroupH[] = {0x7f01000e};
        public static final int attrsGroupI[] = {0x7f01000d,
                0x7f01000f,
                0x7f010010,
                0x7f010011,
                0x7f010012};
        public static final int attrsGroupJ[] = {0x7f01000a};
        public static final int attrsGroupK[] = {0x7f010002};
        public static final int attrsGroupL[] = {0x7f010002, 0x7f01000a};
        public static final int attrsGroupM[] = {0x7f010000,
                0x7f010001,
                0x7f010002,
                0x7f010006,
                0x7f010007,
                0x7f010019
        };
        public static final int attrsGroupN[] = {0x7f01000e};
        public static final int attrsGroupO[] = {0x7f010006};
        public static final int attrsGroupP[] = {0x7f010008};
        public static final int attrsGroupQ[] = {0x7f010008, 0x7f010013};
    }
}
