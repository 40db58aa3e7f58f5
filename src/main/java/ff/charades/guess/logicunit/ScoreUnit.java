/*
 * Mutable holder for one integer score, which starts at zero by default.
 */
package ff.charades.guess.logicunit;

public class ScoreUnit{
    public int score = 0;
    public ScoreUnit(){

    }
    public ScoreUnit(int score){
        this.score = score;
    }
}
