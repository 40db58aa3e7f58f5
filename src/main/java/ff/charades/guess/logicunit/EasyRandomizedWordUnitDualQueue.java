package ff.charades.guess.logicunit;

import com.badlogic.gdx.utils.Array;

/**
 *
 * DualQueue has two arrays to get the next WordUnit from (when using the getNext function).
 *
 * When the prior queue gets to the end, then use all queue.
 * */
public class EasyRandomizedWordUnitDualQueue {

    /**
     * volatile makes each read see the latest write, but the check-then-increment in getNext is
     * not atomic.
     */
    private volatile int allWordUnitsIndex = -1;
    private volatile int priortizedWordUnitsIndex = -1;
    Array<WordUnit> priortizedWordUnits;
    Array<WordUnit> allWordUnits;

    /**
     * The two arrays are kept by reference and shuffled in place, so the caller's arrays are
     * reordered too. allWordUnits must not be empty, or getNext fails when it reaches the all
     * queue.
     */
    public EasyRandomizedWordUnitDualQueue(Array<WordUnit> allWordUnits, Array<WordUnit> priortizedWordUnits){
        this.priortizedWordUnits = priortizedWordUnits;
        this.allWordUnits = allWordUnits;
        this.priortizedWordUnits.shuffle();
        this.allWordUnits.shuffle();
    }
    /**
     * Reads from the prioritized queue until it runs out and then only from the all queue. The
     * prioritized queue is never reset. With 3 prioritized units, calls 1 to 3 return prioritized
     * items; every later call takes from the all queue.
     */
    public WordUnit getNext(){
        WordUnit wu ;
        if(priortizedWordUnitsIndex+1 < priortizedWordUnits.size){
            //Has the index of prior word queue
            priortizedWordUnitsIndex++;
            wu =  priortizedWordUnits.get(priortizedWordUnitsIndex);
        }else{
            //Consume all word queue
            if(allWordUnits.size > allWordUnitsIndex+1){
                allWordUnitsIndex++;
                wu = allWordUnits.get(allWordUnitsIndex);
            }else{
                //Don't have any index left in both arrays, then restart and shuffle all word queue
                allWordUnitsIndex = 0;
                // Reshuffles only when wrapping around. The first item after a wrap is index 0.
                allWordUnits.shuffle();
                wu = allWordUnits.get(allWordUnitsIndex);
            }
        }

        return wu;
    }

    public int getAllWordUnitsIndex() {
        return allWordUnitsIndex;
    }

    public int getPriortizedWordUnitsIndex() {
        return priortizedWordUnitsIndex;
    }

    public int getAllWordUnitsSize() {
        return allWordUnits.size;
    }

    public int getPriortizedWordUnitsSize() {
        return priortizedWordUnits.size;
    }
}
