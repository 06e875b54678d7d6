package hello;

import java.util.Vector;

/**
 * Every call except removeJumper and loadSavedGame reads the current round's ResultList, so game
 * must be set first by one of them.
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

    public final int removeJumper(int jumperId)
    {
        this.game = JumpData.withoutJumper(jumperId);
        // Always returns 0.
        return 0;
    }

    public final int getProgress()
    {
        return ((ResultList)this.game.rounds.results.elementAt(this.game.rounds.index)).index;
    }

    public final String getHillName()
    {
        return Labels.getLabel(BestResultsMenu.hillKeys[SlopeScene.hillIndex]);
    }

    public final int getHillSize()
    {
        return (int)SlopeScene.jumper.hillSize;
    }

    public final String getDistanceText()
    {
        // A best distance of 0 means none is recorded yet.
        if(BestResultsMenu.bestDistances[SlopeScene.hillIndex] == 0.0f) {
            return "-";
        }
        else {
            return BestResultsMenu.bestDistances[SlopeScene.hillIndex] + " m";
        }
    }

    public final String getNameText()
    {
        if(BestResultsMenu.bestHolders[SlopeScene.hillIndex] == null) {
            return "-";
        }
        else {
            return BestResultsMenu.bestHolders[SlopeScene.hillIndex];
        }
    }

    public final boolean isSeasonOver()
    {
        // Returns false only in game type 3 while the route still has steps left.
        if((this.game.gameType == 3) && (this.game.route.position < this.game.route.steps.length)) {
            return false;
        }

        return true;
    }

    public final void skipStep()
    {
        this.game.route.advance();
    }

    public final boolean isLastSerie()
    {
        // True in game type 1 or in round index 2.
        if(this.game.gameType == 1) {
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

    public final void loadSavedGame()
    {
        this.game = JumpData.loadSaved();
    }

    public final void resetCounter()
    {
        this.game.rounds.reset();
    }

    public final boolean isRemoteJumper()
    {
        if(Skoki3D.getInstance().getBluetoothManager() == null) {
            return false;
        }

        // jumperIndex is expected to be negative here. For example, -1 reads element 0 and -3
        // reads element 2. Returns true when the addresses differ.
        if(((String)MainMenu.playerAddresses.elementAt(((JumpScoring.jumperIndex + 1) * -1))).compareTo(Skoki3D.getInstance().getBluetoothManager().getLocalAddress()) != 0) {
            return true;
        }

        return false;

    }

    public final int computePlace()
    {
        return ((ResultList)this.game.rounds.results.elementAt(this.game.rounds.index)).computePlace(JumpScoring.jumpLength, JumpScoring.jumpPoints);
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
            JumpScoring.loadJumper((ResultEntry)list.entries.elementAt(list.index));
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

    /**
     * Stores the jump just made (JumpScoring.jumpLength m, JumpScoring.jumpPoints points) in the
     * current entry, its points added to those it brings, moves the entry to its place among the
     * jumps done (training keeps the order of the jumps) and sets JumpScoring.jumpPlace to that
     * place. The index is left for incrementCount.
     */
    public final void storeResult()
    {
        ResultList list = (ResultList)this.game.rounds.results.elementAt(this.game.rounds.index);
        ResultEntry entry = (ResultEntry)list.entries.elementAt(list.index);
        JumpScoring.jumpPlace = computePlace();
        entry.points = ResultEntry.round(entry.points + JumpScoring.jumpPoints);
        entry.distance = JumpScoring.jumpLength;
        if(this.game.gameType != 1) {
            list.entries.removeElementAt(list.index);
            list.entries.insertElementAt(entry, JumpScoring.jumpPlace - 1);
        }
    }

    /**
     * Goes on to the next serie: the first 50 of the qualification jump the first serie (before
     * the World Cup's prequalified, already in it), its first 30 the final, which counts the points
     * of both series. Each starts in reverse order of the ranking, the best last.
     */
    public final void nextSerie()
    {
        ResultList ranking = (ResultList)this.game.rounds.results.elementAt(this.game.rounds.index);
        this.game.rounds.index++;
        ResultList list = (ResultList)this.game.rounds.results.elementAt(this.game.rounds.index);
        int count = Math.min(this.game.rounds.index == 1 ? 50 : 30, ranking.entries.size());
        for(int i = count - 1; i >= 0; i--) {
            ResultEntry ranked = (ResultEntry)ranking.entries.elementAt(i);
            ResultEntry entry = new ResultEntry(ranked.jumperId);
            if(this.game.rounds.index == 2) {
                entry.points = ranked.points;
            }
            list.entries.insertElementAt(entry, count - 1 - i);
        }
    }

    private static final int[] worldCupPoints = { 100, 80, 60, 50, 45, 40, 36, 32, 29, 26, 24, 22, 20, 18, 16 };

    /**
     * Adds the World Cup points of the final serie (places 1 to 30: 100, 80 ... 16, then 15 down
     * to 1) to the championship, ranks it and moves the route on. Only while the route stands at
     * this hill, so a game continued on the standings does not count the hill twice.
     */
    public final void computeStandings()
    {
        if((this.game.route.position >= this.game.route.steps.length) || (this.game.route.steps[this.game.route.position] != this.game.settings.hill)) {
            return;
        }
        ResultList last = (ResultList)this.game.rounds.results.elementAt(2);
        Vector rows = this.game.championship.results;
        for(int place = 0; (place < 30) && (place < last.entries.size()); place++) {
            int id = ((ResultEntry)last.entries.elementAt(place)).jumperId;
            ChampResultsPanel.Row row = null;
            for(int i = 0; i < rows.size(); i++) {
                if(((ChampResultsPanel.Row)rows.elementAt(i)).jumperId == id) {
                    row = (ChampResultsPanel.Row)rows.elementAt(i);
                    rows.removeElementAt(i);
                }
            }
            if(row == null) {
                row = new ChampResultsPanel.Row();
                row.jumperId = id;
            }
            row.points += place < 15 ? worldCupPoints[place] : 30 - place;
            int at = 0;
            while((at < rows.size()) && (((ChampResultsPanel.Row)rows.elementAt(at)).points >= row.points)) {
                at++;
            }
            rows.insertElementAt(row, at);
        }
        this.game.route.advance();
    }
}
