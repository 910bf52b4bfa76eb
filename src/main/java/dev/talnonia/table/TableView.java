/*
 * An immutable snapshot of a table built by TableSession.publicView, with read-only helpers that
 * TableSession itself calls for guess eligibility and names.
 */
package dev.talnonia.table;

import dev.talnonia.game.Member;
import dev.talnonia.game.SpectrumPrompt;

import java.util.List;
import java.util.UUID;

public record TableView(UUID tableId,long roundToken,long revision,TablePhase phase,List<Member> members,UUID host,UUID clueGiver,String clueName,int activeTeam,int guessingTeam,int scoreA,int scoreB,int goal,int round,SpectrumPrompt prompt,int needleStep,Double revealedTarget,int points,int revealTicks,UUID confirming,String instruction){
 /**
  * name falls back to "--" for unknown ids. canGuess is false outside GUESS and excludes the clue
  * giver, which matters when a team guesses its own member's clue.
  */
 public Member member(UUID id){return members.stream().filter(m->m.id().equals(id)).findFirst().orElse(null);} public String name(UUID id){Member m=member(id);return m==null?"--":m.name();} public long count(int team){return members.stream().filter(m->m.team()==team).count();} public boolean canGuess(UUID id){Member m=member(id);return phase==TablePhase.GUESS&&m!=null&&m.team()==guessingTeam&&!id.equals(clueGiver);}
 public String mainLabel(){return switch(phase){case LOBBY->"Start";case CLUE->"Clue Ready";case GUESS->"Discuss clue";case REVEAL->"Revealing...";case RESULT->"Next Round";case GAME_OVER->"Play Again";};}
}
