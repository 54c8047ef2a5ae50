/*
 * Decides whether cell (x, y) lies next to cell (pointX, pointY) in the same row or in the same
 * column.
 */
package nsn.toyspark.hexa;

/****************
 *   이동블럭 움직임 선언
 *
 ***************/
public class ClickMove {

    public boolean check(int pointX, int pointY, int x, int y, int BLOCKS) {
        boolean check = false;

        // The cases at 0 and at BLOCKS are tested first. Otherwise the absolute values must differ
        // by one on one axis while the other axis is equal. For example, (3, 5) and (4, 5) pass,
        // but (3, 5) and (4, 6) fail.
        if (pointX == 0 && x == 1 && pointY == y) check = true;
        else if (pointY == 0 && y == 1 && pointX == x) check = true;
        else if (pointX == BLOCKS && x == pointX - 1 && pointY == y) check = true;
        else if (pointY == BLOCKS && y == pointY - 1 && pointX == x) check = true;
        else if (Math.abs(pointX) - Math.abs(x) == 1 || Math.abs(pointX) - Math.abs(x) == -1) {
            if (pointY == y) {
                check = true;
            }
        } else if (Math.abs(pointY) - Math.abs(y) == 1 || Math.abs(pointY) - Math.abs(y) == -1) {
            if (pointX == x) {
                check = true;
            }
        }


        return check;
    }

}
