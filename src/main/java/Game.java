// The globals of GameConfig under the name most of the game's files use
class Game extends GameConfig{
}
