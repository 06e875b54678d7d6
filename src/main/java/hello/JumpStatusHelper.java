package hello;

/**
 * Every call except the two openers reads the current round's ResultList, so game must be set
 * first by openSession or openDefaultSession.
 */
public final class JumpStatusHelper
{
    public JumpData game;

	public final void incrementCount()
    {
        ((ResultList)this.game.rounds.results.elementAt(this.game.rounds.index)).index++;
    }

    public final void setValue(int value)
    {
        ((ResultList)this.game.rounds.results.elementAt(this.game.rounds.index)).setValue(value);
    }

    public final int getCurrentIndex()
    {
        return this.game.rounds.index;
    }

    public final int openSession(int namespace)
    {
        this.game = JumpData.forIndex(namespace);
        // Always returns 0.
        return 0;
    }

    public final int getProgress()
    {
        return ((ResultList)this.game.rounds.results.elementAt(this.game.rounds.index)).index;
    }

    public final String getUnitName()
    {
        return Labels.getLabel(BestResultsMenu.hillKeys[SlopeScene.bandIndex]);
    }

    public final int getCostValue()
    {
        return (int)SlopeScene.jumper.listener;
    }

    public final String getDistanceText()
    {
        // A best distance of 0 means none is recorded yet.
        if(BestResultsMenu.bestDistances[SlopeScene.bandIndex] == 0.0f) {
            return "-";
        }
        else {
            return BestResultsMenu.bestDistances[SlopeScene.bandIndex] + " m";
        }
    }

    public final String getNameText()
    {
        if(BestResultsMenu.bestHolders[SlopeScene.bandIndex] == null) {
            return "-";
        }
        else {
            return BestResultsMenu.bestHolders[SlopeScene.bandIndex];
        }
    }

    public final boolean hasMore()
    {
        // Returns false only in state 3 while the route still has steps left.
        if((this.game.state == 3) && (this.game.route.position < this.game.route.steps.length)) {
            return false;
        }

        return true;
    }

    public final void skipStep()
    {
        this.game.route.advance();
    }

    public final boolean isFirstStage()
    {
        // True in state 1 or in round index 2.
        if(this.game.state == 1) {
            return true;
        }

        if(this.game.rounds.index == 2) {
            return true;
        }

        return false;
    }

    public final boolean isFinished()
    {
        ResultList list = (ResultList)this.game.rounds.results.elementAt(this.game.rounds.index);
        int index = list.index;
        if(index >= list.entries.size()) {
            return true;
        }

        return false;
    }

    public final void openDefaultSession()
    {
        this.game = JumpData.createDefault();
    }

    public final void resetCounter()
    {
        this.game.rounds.reset();
    }

    public final boolean isSameName()
    {
        if(Skoki3D.getInstance().getScene() == null) {
            return false;
        }

        // jumperIndex is expected to be negative here. For example, -1 reads element 0 and -3
        // reads element 2. Returns true when the names differ.
        if(((String)MainMenu.selectedDevices.elementAt(((JumpScoring.jumperIndex + 1) * -1))).compareTo(Skoki3D.getInstance().getScene().getName()) != 0) {
            return true;
        }

        return false;

    }

    public final int scoreAt()
    {
        return ((ResultList)this.game.rounds.results.elementAt(this.game.rounds.index)).computeScore(JumpScoring.windValue, JumpScoring.jumpDistance);
    }

    public final ResultEntry currentItem()
    {
        ResultList list = (ResultList)this.game.rounds.results.elementAt(this.game.rounds.index);
        if(list.index < list.entries.size()) {
            return (ResultEntry)list.entries.elementAt(list.index);
        }

        return null;
    }

    /**
     * Returns 0 after applying the current entry and -1 when the list is exhausted. It does not
     * advance the index.
     */
    public final int useCurrentItem()
    {
        ResultList list = (ResultList)this.game.rounds.results.elementAt(this.game.rounds.index);
        if(list.index < list.entries.size()) {
            JumpScoring.applyEntry((ResultEntry)list.entries.elementAt(list.index));
            return 0;
        }

        return -1;
    }

    /**
     * Has no bounds check, so callers must first make sure isFinished is false.
     */
    final ResultEntry peekCurrentItem()
    {
        ResultList list = (ResultList)this.game.rounds.results.elementAt(this.game.rounds.index);
        return (ResultEntry)list.entries.elementAt(list.index);
    }
}
